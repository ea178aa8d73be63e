// Stand-in for the Bukkit/Spigot API (org.bukkit.entity.Item): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {

    ItemStack getItemStack();

    void setItemStack(ItemStack stack);
}
