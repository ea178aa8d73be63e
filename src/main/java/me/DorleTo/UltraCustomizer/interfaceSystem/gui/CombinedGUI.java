/*
 * Runs a GUI that also takes over the player's own inventory: the top view comes from getTopItems,
 * and the bottom is redrawn from getBottomItems by a recurring task. The player's inventory
 * contents are backed up in the constructor, and they are put back, with the task stopped, when
 * the GUI closes or the player quits. Clicks on the top view go to onEmptySlotClick or
 * onItemStackClick depending on whether the slot holds an item, and bottom-inventory clicks run
 * the actions of the bottom button on that slot. Slot numbers handed to subclasses are one-based.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import java.util.Map;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Action;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Entry;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.scheduler.RecurringTask;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public abstract class CombinedGUI extends GUI {

    private Player p;

    private ItemStack[] invBackup;
    private RecurringTask recurringTask;

    public CombinedGUI(Player p, UltraCustomizer plugin) {
        super(p, plugin);

        this.p = p;
        // Captured before the task starts clearing the inventory, so the player's own items can be
        // restored later.
        this.invBackup = p.getInventory().getContents();

        // Each run clears the inventory and draws every bottom entry again (runTaskTimer gets 0
        // and 2), so moved items are put back and changing button states are shown.
        recurringTask = plugin.getScheduler().runTaskTimer(() -> {
            p.getInventory().clear();

            Model model = new Model();
            getBottomItems(model);

            for (Map.Entry<Integer, Entry> entry : model.getEntries().entrySet()) {
                int entrySlot = entry.getKey();

                Button button = new Button();
                entry.getValue().button(button);

                // Model slots are one-based: entry 1 goes to inventory index 0.
                p.getInventory().setItem(entrySlot - 1, button.item().get());
            }
        }, 0, 2);
    }

    @Override
    public void onClose() {
        restoreInventory();
    }

    @Override
    public int getCurrentSlots() {
        return getSlots();
    }

    @Override
    public void construct(Model model) {
        getTopItems(model);
    }

    @Override
    public String getCurrentTitle() {
        return getTitle();
    }

    public abstract String getTitle();
    public abstract int getSlots();

    public abstract void getTopItems(Model model);
    public abstract void getBottomItems(Model model);

    public abstract void onEmptySlotClick(int slot, ActionType type, InventoryType inventoryType);
    public abstract void onItemStackClick(int slot, ActionType type, InventoryType inventoryType);

    @Override
    public void reopen() {
        this.invBackup = p.getInventory().getContents();
    }

    @EventHandler
    public void onEmptySlot(InventoryClickEvent e){
        if(!e.getWhoClicked().equals(p)) return;

        // Both top-view handlers skip events whose view's top inventory is a player inventory.
        if(e.getInventory() instanceof PlayerInventory) return;

        // Clicks are split by the clicked slot: null or air goes to onEmptySlotClick, any other
        // item to onItemStackClick, and both handlers cancel the click.
        if(e.getCurrentItem() != null && e.getCurrentItem().getType() != Material.AIR) return;
        e.setCancelled(true);

        // The slot is made one-based, and the inventory type is null when the click lands outside
        // any inventory.
        onEmptySlotClick(e.getSlot() + 1, ActionType.fromClickType(e.getClick()), e.getClickedInventory() == null ? null : e.getClickedInventory().getType());
    }

    @EventHandler
    public void onItemStackSlot(InventoryClickEvent e){
        if(!e.getWhoClicked().equals(p)) return;

        if(e.getInventory() instanceof PlayerInventory) return;

        if(e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) return;
        e.setCancelled(true);

        onItemStackClick(e.getSlot() + 1, ActionType.fromClickType(e.getClick()), e.getClickedInventory() == null ? null : e.getClickedInventory().getType());
    }

    @EventHandler
    public void bottomClick(InventoryClickEvent e) {
        // The bottom entries are rebuilt to find the one on the clicked one-based slot; its
        // actions run and the click is cancelled. A click on a slot with no entry is left alone.
        if(!(e.getClickedInventory() instanceof PlayerInventory)) return;

        Player p = (Player) e.getWhoClicked();
        if (!this.p.equals(p)) return;

        int slot = e.getSlot() + 1;

        Model model = new Model();
        getBottomItems(model);

        for (Map.Entry<Integer, Entry> entry : model.getEntries().entrySet()) {
            int entrySlot = entry.getKey();

            if (entrySlot == slot) {
                Button button = new Button();
                entry.getValue().button(button);

                for (Action action : button.getActions())
                    action.onClick(ActionType.fromClickType(e.getClick()));

                e.setCancelled(true);
                return;
            }
        }
    }

    @Override
    @EventHandler
    public void leave(PlayerQuitEvent e) {
        if(e.getPlayer().equals(p)) {
            p.closeInventory();

            restoreInventory();
        }
    }

    private void restoreInventory() {
        // The task is stopped first so it can't clear the inventory again after the backup is put
        // back.
        recurringTask.stop();

        p.getInventory().clear();
        p.getInventory().setContents(invBackup);
    }
}
