/*
 * Puts a GUI into a workbench inventory: subclasses fill a CraftingTableModel, whose 0-based slots
 * are shifted onto the 1-based Model that GUI draws from.
 */
package me.DorleTo.UltraCustomizer.base.gui.craftingTable;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

/**
 * A GUI shown in a crafting table: slot 0 is the result, slots 1 to 9 the grid, row by row.
 */
public abstract class CraftingTable extends GUI {

    public CraftingTable(Player player, SpigotTechPlugin plugin) {
        super(player, plugin);
    }

    protected abstract void construct(CraftingTableModel model);

    public abstract String getTitle();

    @Override
    protected void construct(Model model) {
        construct(new CraftingTableModel(model));
    }

    @Override
    protected Inventory createInventory(String title, int slots) {
        // The slots value from the model is ignored; a workbench always has ten slots, the result
        // and the three-by-three grid.
        return Bukkit.createInventory(null, InventoryType.WORKBENCH, title);
    }
}
