/*
 * Binds TechPlugin to a Bukkit JavaPlugin and adds the Spigot-only parts: the static instance, the
 * chat listener used by user input, the update agent, optional bStats metrics, and a timer that
 * drives the legacy UpdateEvent system. onPlatformEnable creates the timer and onPlatformDisable
 * stops it, so enable has to come first. Subclasses supply the AddonManager that the addon views
 * read.
 */
package me.DorleTo.UltraCustomizer.base;

import java.io.File;

import me.DorleTo.UltraCustomizer.base.addons.AddonManager;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.legacy.task.UpdateEvent;
import me.DorleTo.UltraCustomizer.base.legacy.task.UpdateTime;
import me.DorleTo.UltraCustomizer.base.messaging.SpigotMessagingService;
import me.DorleTo.UltraCustomizer.base.scheduler.RecurringTask;
import me.DorleTo.UltraCustomizer.base.scheduler.Scheduler;
import me.DorleTo.UltraCustomizer.base.scheduler.SpigotScheduler;
import me.DorleTo.UltraCustomizer.base.update.networkUpdate.SpigotUpdateAgent;
import me.DorleTo.UltraCustomizer.dependencies.bstats.bukkit.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Spigot platform. The scheduler and the messaging service are made on first use, because the
 * global enable (MySQL) already needs them while TechPlugin's constructor runs. For the same
 * reason the fields here have no initialisers: those would run only after that constructor.
 */
public abstract class SpigotTechPlugin extends TechPlugin<JavaPlugin> {

    private Scheduler scheduler;
    private SpigotMessagingService messagingService;
    private SpigotUpdateAgent updateAgent;
    private RecurringTask updateTask;
    /**
     * Counts timer runs since enable. It is raised before the check, so the first run sees 1 and
     * an UpdateTime of n ticks first fires on run n.
     */
    private long ticks;
    private Metrics metrics;

    public SpigotTechPlugin(JavaPlugin plugin) {
        super(plugin);
    }

    public static SpigotTechPlugin getInstance() {
        // This object is assigned to instance in onPlatformEnable; before that the cast depends on
        // what TechPlugin stored.
        return (SpigotTechPlugin) instance;
    }

    @Override
    protected void onPlatformEnable() {
        instance = this;

        UserInput.registerChatListener(this);
        updateAgent = new SpigotUpdateAgent(this);

        // Fires an UpdateEvent for every UpdateTime whose period has passed, once per tick.
        updateTask = getScheduler().runTaskTimer(() -> {
            ticks++;

            for (UpdateTime updateTime : UpdateTime.values())
                if (ticks % updateTime.getTicks() == 0)
                    Bukkit.getPluginManager().callEvent(new UpdateEvent(updateTime));
        }, 1, 1);
    }

    @Override
    protected void onPlatformDisable() {
        // Stopping the timer ends the stream of UpdateEvents once the plugin is disabled.
        updateTask.stop();

        // metrics stays null unless a subclass called enableMetrics.
        if (metrics != null)
            metrics.shutdown();
    }

    protected void enableMetrics(int pluginId) {
        // pluginId is the number bStats knows the plugin by; the Metrics object is kept so that
        // disable can shut it down.
        metrics = new Metrics(getBootstrap(), pluginId);
    }

    public SpigotMessagingService getMessagingService() {
        if (messagingService == null)
            messagingService = new SpigotMessagingService(this);

        return messagingService;
    }

    public SpigotUpdateAgent getUpdateAgent() {
        return updateAgent;
    }

    public abstract AddonManager getAddonManager();

    @Override
    public String getName() {
        return getBootstrap().getName();
    }

    @Override
    public String getVersion() {
        return getBootstrap().getDescription().getVersion();
    }

    @Override
    public File getPluginFolder() {
        return getBootstrap().getDataFolder();
    }

    /**
     * The folder holding "plugins".
     */
    @Override
    public File getServerFolder() {
        // Goes from the data folder up two levels, e.g. server/plugins/Name to server.
        return getPluginFolder().getAbsoluteFile().getParentFile().getParentFile();
    }

    @Override
    public Scheduler getScheduler() {
        // Created on first use, because the global enable already needs a scheduler during
        // TechPlugin's constructor.
        if (scheduler == null)
            scheduler = new SpigotScheduler(getBootstrap());

        return scheduler;
    }

    @Override
    protected void sendConsole(String message) {
        Bukkit.getConsoleSender().sendMessage(message);
    }
}
