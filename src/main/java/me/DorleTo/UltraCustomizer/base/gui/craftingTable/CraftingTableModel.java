package me.DorleTo.UltraCustomizer.base.gui.craftingTable;

import me.DorleTo.UltraCustomizer.base.gui.Entry;
import me.DorleTo.UltraCustomizer.base.gui.Model;

/**
 * The layout of a CraftingTable in the crafting inventory's own numbering: 0 is the result and 1
 * to 9 the grid.
 */
public class CraftingTableModel {

    private final Model model;

    CraftingTableModel(Model model) {
        this.model = model;
    }

    public void setTitle(String title) {
        model.setTitle(title);
    }

    public void setSlots(int slots) {
        model.setSlots(slots);
    }

    public void button(int slot, Entry entry) {
        // GUI models count from 1.
        model.button(slot + 1, entry);
    }
}
