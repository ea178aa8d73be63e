/*
 * Shows a 9-by-6 window onto an unbounded grid of items placed at integer coordinates, centred on
 * a movable view offset. construct draws each item whose coordinate falls inside the window. The
 * click handler maps a click on an empty slot back to grid coordinates, and onEmptySlotClick then
 * pans the view halfway toward that point when any item lies within five units of it.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import java.awt.geom.Point2D;
import java.util.Arrays;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Entry;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.PlayerInventory;

public abstract class CoordinateGUI extends GUI {

    /**
     * The coordinate shown in column 4, row 2 of the window, counting from 0. The window covers x
     * from xOffset-4 to xOffset+4 and y from yOffset-2 to yOffset+3.
     */
    private int xOffset, yOffset;

    public CoordinateGUI(Player p, UltraCustomizer plugin) {
        super(p, plugin);
    }

    @EventHandler
    public void onEvent(InventoryClickEvent e) {
        // Only clicks by this GUI's player in the top inventory are handled, and occupied slots
        // are not handled here at all.
        if (!(e.getWhoClicked().equals(p))) return;
        if (e.getClickedInventory() instanceof PlayerInventory) return;

        if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) {
            e.setCancelled(true);

            // Walks rows, then columns, in the same row-major order as the slot numbering, so the
            // counter i equals the clicked slot index when the matching coordinate is reached.
            int i = 0;
            for (int yI = -2; yI <= 3; yI++) {
                for (int xI = -4; xI <= 4; xI++) {
                    int x = xI + xOffset;
                    int y = yI + yOffset;

                    if (e.getSlot() == i) {
                        onEmptySlotClick(x, y);
                        return;
                    }

                    i++;
                }
            }
        }
    }

    public int getViewxOffset() {
        return xOffset;
    }

    public int getViewyOffset() {
        return yOffset;
    }

    public void setView(int xOffset, int yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public int getCurrentSlots() {
        return 54;
    }

    public void onEmptySlotClick(int x, int y) {
        CoordinateItem[] items = getItems();

        boolean nearCoordinateFound = false;
        for (CoordinateItem item : items) {
            // Point2D.distance is Euclidean, so a click at (3,4) measured from an item at (0,0) is
            // exactly 5 away and still counts as near.
            if (Point2D.distance(item.x, item.y, x, y) <= 5) {
                nearCoordinateFound = true;
            }
        }

        if (!nearCoordinateFound) return;

        // Moves the view halfway toward the click, with integer division truncating toward zero.
        // Example: with the view at (0,0), a click at (4,-2) gives dx=-4 and dy=2, so the view
        // becomes (2,-1). A click one step away gives dx/2 = 0 and no movement.
        int dx = xOffset - x;
        int dy = yOffset - y;
        xOffset -= dx / 2;
        yOffset -= dy / 2;
    }

    @Override
    public void construct(Model superModel) {
        CoordinateItem[] items = getItems();
        for (int xI = -4; xI <= 4; xI++) {
            for (int yI = -2; yI <= 3; yI++) {
                int x = xI + xOffset;
                int y = yI + yOffset;

                // If several items share a coordinate, only the first one in the array is drawn.
                CoordinateItem item = Arrays.stream(items).filter(i -> i.x == x && i.y == y).findFirst().orElse(null);

                if (item != null) {
                    // The 0-based index is row*9 + column, with row = yI+2 and column = xI+4,
                    // before the added one. The item at (xOffset,yOffset) therefore lands at
                    // 0-based index 22.
                    superModel.button((yI + 2) * 9 + xI + 4 + 1, item.entry); // model slots count from 1
                }
            }
        }
    }

    public abstract CoordinateItem[] getItems();

    /**
     * Pairs a GUI entry with its grid position. The enclosing class reads the fields directly.
     */
    public class CoordinateItem {
        Entry entry;
        int x, y;

        public CoordinateItem(Entry entry, int x, int y) {
            this.entry = entry;
            this.x = x;
            this.y = y;
        }
    }
}
