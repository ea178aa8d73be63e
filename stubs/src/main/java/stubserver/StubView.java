// Part of the stand-in server (not the real Minecraft server): what a player has open.
package stubserver;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * A top inventory over the player's inventory. In the player's own view (top: the 2x2 crafting grid) the raw
 * slots are 0 result, 1-4 grid, 5-8 helmet to boots, 9-35 main rows, 36-44 hotbar, 45 off hand; in any other
 * view the top slots come first, then the main rows and the hotbar.
 */
final class StubView extends InventoryView {

    private final HumanEntity player;
    private final StubInventory top;
    private final Inventory bottom;
    /** A crafting menu of the server (the player's own grid, a workbench): the result follows the grid. */
    final boolean crafting;

    StubView(HumanEntity player, StubInventory top, Inventory bottom, boolean crafting) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
        this.crafting = crafting;
    }

    private boolean isOwn() {
        return top.getType() == InventoryType.CRAFTING;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return bottom;
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public String getTitle() {
        return top.title;
    }

    @Override
    public int convertSlot(int rawSlot) {
        if (!isOwn() || rawSlot < 5) {
            return super.convertSlot(rawSlot);
        }
        if (rawSlot < 9) {
            return 44 - rawSlot;
        }
        if (rawSlot < 36) {
            return rawSlot;
        }
        return rawSlot < 45 ? rawSlot - 36 : 40;
    }

    /** The number of raw slots. */
    int rawSlots() {
        return isOwn() ? 46 : top.getSize() + 36;
    }

    SlotType slotType(int rawSlot) {
        if (rawSlot == OUTSIDE) {
            return SlotType.OUTSIDE;
        }
        if (rawSlot < top.getSize()) {
            return !(top instanceof CraftingInventory) ? SlotType.CONTAINER : rawSlot == 0 ? SlotType.RESULT : SlotType.CRAFTING;
        }
        if (isOwn() && rawSlot < 9) {
            return SlotType.ARMOR;
        }
        return convertSlot(rawSlot) < 9 ? SlotType.QUICKBAR : SlotType.CONTAINER;
    }
}
