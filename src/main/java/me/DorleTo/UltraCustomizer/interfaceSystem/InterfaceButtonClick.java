package me.DorleTo.UltraCustomizer.interfaceSystem;

import me.DorleTo.UltraCustomizer.base.gui.ActionType;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A Bukkit event describing a click on an interface item: the player, the clicked item and the
 * kind of action. It has no cancel state. The static handler list is shared by getHandlers and
 * getHandlerList, as Bukkit's event system requires.
 */
public class InterfaceButtonClick extends Event {

    /**
     * One list for the whole event class; both getters return it.
     */
    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private InterfaceItem item;
    private ActionType type;

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public InterfaceButtonClick(Player player, InterfaceItem item, ActionType type){
        this.player = player;
        this.item = item;
        this.type = type;
    }

    public Player getPlayer() {
        return player;
    }

    public InterfaceItem getItem() {
        return item;
    }

    public ActionType getType() {
        return type;
    }
}
