/*
 * Bukkit event that carries which UpdateTime period has elapsed.
 */
package me.DorleTo.UltraCustomizer.base.legacy.task;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired on the main thread once per period of each {@link UpdateTime}.
 */
public class UpdateEvent extends Event {

    /**
     * One list is shared by every instance; Bukkit reaches it through the static getHandlerList to
     * register listeners for this event type.
     */
    private static final HandlerList handlers = new HandlerList();

    private final UpdateTime updateTime;

    public UpdateEvent(UpdateTime updateTime) {
        this.updateTime = updateTime;
    }

    public UpdateTime getUpdateTime() {
        return updateTime;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
