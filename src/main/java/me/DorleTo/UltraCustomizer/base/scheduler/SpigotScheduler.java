/*
 * Passes the shared Scheduler calls to the Bukkit scheduler for the given plug-in. Delays and
 * periods are already in ticks, so they go through unchanged.
 */
package me.DorleTo.UltraCustomizer.base.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class SpigotScheduler implements Scheduler {

    private final Plugin plugin;

    public SpigotScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run(Runnable task) {
        Bukkit.getScheduler().runTask(plugin, task);
    }

    @Override
    public void runAsync(Runnable task) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
    }

    @Override
    public void runTaskLater(Runnable task, long delay) {
        Bukkit.getScheduler().runTaskLater(plugin, task, delay);
    }

    @Override
    public RecurringTask runTaskTimer(Runnable task, long delay, long period) {
        // The BukkitTask's cancel method reference becomes stop, so stopping the returned
        // RecurringTask cancels the Bukkit timer.
        return Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period)::cancel;
    }
}
