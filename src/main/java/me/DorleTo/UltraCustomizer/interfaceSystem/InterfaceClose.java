package me.DorleTo.UltraCustomizer.interfaceSystem;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A Bukkit event carrying the player and the Interface involved when a player closes an interface.
 * It is not cancellable. It exposes the one static handler list through getHandlers and
 * getHandlerList, as Bukkit requires.
 */
public class InterfaceClose extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private final Interface anInterface;

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public InterfaceClose(Player player, Interface anInterface){
        this.player = player;
        this.anInterface = anInterface;
    }

    public Player getPlayer() {
        return player;
    }

    public Interface getInterface() {
        return anInterface;
    }
}
