// Stand-in for the Bukkit event API (org.bukkit.event.block): only the members this project calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/** Real Bukkit also takes the BlockData to be placed after player; left out: no BlockData stand-in. */
public class BlockCanBuildEvent extends BlockEvent {

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    protected final boolean buildable;
    private final Player player;

    public BlockCanBuildEvent(Block block, Player player, boolean canBuild) {
        super(block);
        this.player = player;
        this.buildable = canBuild;
    }

    public boolean isBuildable() {
        return buildable;
    }

    public Player getPlayer() {
        return player;
    }
}
