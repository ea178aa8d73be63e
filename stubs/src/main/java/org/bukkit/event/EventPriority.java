// Stand-in for the Bukkit event API (org.bukkit.event): only the members this project calls.
package org.bukkit.event;

/** Handlers run from LOWEST to MONITOR (ascending slot). */
public enum EventPriority {
    LOWEST(0), LOW(1), NORMAL(2), HIGH(3), HIGHEST(4), MONITOR(5);

    private final int slot;

    EventPriority(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
