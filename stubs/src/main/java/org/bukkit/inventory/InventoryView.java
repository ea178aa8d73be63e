// Stand-in for the Bukkit/Spigot API (org.bukkit.inventory.InventoryView): only the members this project calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** What a player looks at: a top inventory over the player's own (bottom) inventory; raw slots count top first. */
public abstract class InventoryView {

    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract String getTitle();

    public void setItem(int slot, ItemStack item) {
        Inventory inventory = getInventory(slot);
        if (inventory != null) {
            inventory.setItem(convertSlot(slot), item);
        } else if (item != null) {
            getPlayer().getWorld().dropItemNaturally(getPlayer().getLocation(), item);
        }
    }

    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }

    public final void setCursor(ItemStack item) {
        getPlayer().setItemOnCursor(item);
    }

    public final ItemStack getCursor() {
        return getPlayer().getItemOnCursor();
    }

    /** The inventory the raw slot belongs to, or null for a slot outside the window. */
    public final Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot == -1) {
            return null;
        }
        if (rawSlot < getTopInventory().getSize()) {
            return getTopInventory();
        }
        return getBottomInventory();
    }

    /**
     * The slot inside its own inventory. In the player's inventory the window shows the main rows first
     * (slots 9..35) and the hotbar (0..8) last.
     */
    public int convertSlot(int rawSlot) {
        int numInTop = getTopInventory().getSize();
        if (rawSlot < numInTop) {
            return rawSlot;
        }
        int slot = rawSlot - numInTop;
        if (getBottomInventory() instanceof PlayerInventory) {
            slot = slot >= 27 ? slot - 27 : slot + 9;
        }
        return slot;
    }

    public final void close() {
        getPlayer().closeInventory();
    }

    public final int countSlots() {
        return getTopInventory().getSize() + getBottomInventory().getSize();
    }
}
