// Stand-in for the Bukkit/Spigot API (org.bukkit.inventory.InventoryHolder): only the members this project calls.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
