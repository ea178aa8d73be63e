package me.DorleTo.UltraCustomizer.base.scheduler;

/**
 * Runs tasks on the platform's scheduler. Delays and periods are in ticks (20 a second).
 */
public interface Scheduler {

    /**
     * Runs the task on the main thread with the next tick.
     */
    void run(Runnable task);

    void runAsync(Runnable task);

    void runTaskLater(Runnable task, long delay);

    RecurringTask runTaskTimer(Runnable task, long delay, long period);

}
