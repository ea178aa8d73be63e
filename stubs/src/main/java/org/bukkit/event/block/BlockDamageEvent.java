// Stand-in for the Bukkit event API (org.bukkit.event.block): only the members this project calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockDamageEvent extends BlockEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    private final Player player;
    private final ItemStack itemstack;
    /**
     * Final here with no setter, unlike Bukkit, where setInstaBreak lets a handler make the block
     * break at once.
     */
    private final boolean instaBreak;
    private boolean cancel;

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    public BlockDamageEvent(Player player, Block block, ItemStack itemInHand, boolean instaBreak) {
        super(block);
        this.player = player;
        this.itemstack = itemInHand;
        this.instaBreak = instaBreak;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean getInstaBreak() {
        return instaBreak;
    }

    public ItemStack getItemInHand() {
        return itemstack;
    }
}
