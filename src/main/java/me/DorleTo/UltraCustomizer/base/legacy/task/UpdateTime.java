package me.DorleTo.UltraCustomizer.base.legacy.task;

/**
 * How often an {@link UpdateEvent} of this kind is fired, in server ticks.
 */
public enum UpdateTime {

    TICK(1),
    FAST(10),
    SEC(20),
    HALFMIN(600);

    private final int ticks;

    UpdateTime(int ticks) {
        this.ticks = ticks;
    }

    public int getTicks() {
        return ticks;
    }
}
