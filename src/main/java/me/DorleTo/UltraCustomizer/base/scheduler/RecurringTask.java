package me.DorleTo.UltraCustomizer.base.scheduler;

/**
 * A repeating task started by {@link Scheduler#runTaskTimer}.
 */
public interface RecurringTask {

    void stop();

}
