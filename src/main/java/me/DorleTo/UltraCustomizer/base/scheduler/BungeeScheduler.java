/*
 * Puts the shared Scheduler calls on the proxy's scheduler for the given plug-in. Tick counts are
 * turned into milliseconds, and a repeating task is handed back as a RecurringTask.
 */
package me.DorleTo.UltraCustomizer.base.scheduler;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * The proxy has no main thread: every task runs on the proxy's task threads, and ticks are
 * counted as 50 ms.
 */
public class BungeeScheduler implements Scheduler {

    /**
     * One tick is 50 ms, so a delay of 20 ticks becomes 1000 ms.
     */
    private static final long MILLIS_PER_TICK = 50;

    private final Plugin plugin;

    public BungeeScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run(Runnable task) {
        // This is the same call as runAsync, so the task starts on a task thread without waiting
        // for a tick.
        ProxyServer.getInstance().getScheduler().runAsync(plugin, task);
    }

    @Override
    public void runAsync(Runnable task) {
        ProxyServer.getInstance().getScheduler().runAsync(plugin, task);
    }

    @Override
    public void runTaskLater(Runnable task, long delay) {
        ProxyServer.getInstance().getScheduler().schedule(plugin, task, delay * MILLIS_PER_TICK, TimeUnit.MILLISECONDS);
    }

    @Override
    public RecurringTask runTaskTimer(Runnable task, long delay, long period) {
        // The ScheduledTask's cancel becomes RecurringTask.stop. With delay 1 and period 20, the
        // first run is at 50 ms and then every 1000 ms.
        return ProxyServer.getInstance().getScheduler().schedule(plugin, task, delay * MILLIS_PER_TICK, period * MILLIS_PER_TICK, TimeUnit.MILLISECONDS)::cancel;
    }
}
