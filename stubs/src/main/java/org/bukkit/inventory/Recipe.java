// Stand-in for the Bukkit/Spigot API (org.bukkit.inventory.Recipe): only the members this project calls.
package org.bukkit.inventory;

public interface Recipe {

    ItemStack getResult();
}
