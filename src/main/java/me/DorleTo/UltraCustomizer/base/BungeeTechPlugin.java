/*
 * Binds TechPlugin to a BungeeCord Plugin. The name, version and folders come from the wrapped
 * plugin's description and data folder, and console output goes through the proxy console.
 * Enabling starts an update agent for the proxy; disabling has no platform work.
 */
package me.DorleTo.UltraCustomizer.base;

import java.io.File;

import me.DorleTo.UltraCustomizer.base.messaging.BungeeMessagingService;
import me.DorleTo.UltraCustomizer.base.scheduler.BungeeScheduler;
import me.DorleTo.UltraCustomizer.base.scheduler.Scheduler;
import me.DorleTo.UltraCustomizer.base.update.networkUpdate.BungeeUpdateAgent;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * BungeeCord platform. As on Spigot, the scheduler and the messaging service are made on first
 * use and the fields have no initialisers, because the global enable runs inside TechPlugin's
 * constructor.
 */
public abstract class BungeeTechPlugin extends TechPlugin<Plugin> {

    private Scheduler scheduler;
    private BungeeMessagingService messagingService;

    public BungeeTechPlugin(Plugin plugin) {
        super(plugin);
    }

    @Override
    protected void onPlatformEnable() {
        // The created agent is not kept in a field, so nothing in this class can reach it
        // afterwards.
        new BungeeUpdateAgent(this);
    }

    @Override
    protected void onPlatformDisable() {

    }

    public BungeeMessagingService getMessagingService() {
        if (messagingService == null)
            messagingService = new BungeeMessagingService(this);

        return messagingService;
    }

    @Override
    public String getName() {
        return getBootstrap().getDescription().getName();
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
        // For a data folder such as server/plugins/Name, the first getParentFile gives
        // server/plugins and the second gives server. getAbsoluteFile keeps a relative data folder
        // from running out of parents.
        return getPluginFolder().getAbsoluteFile().getParentFile().getParentFile();
    }

    @Override
    public Scheduler getScheduler() {
        // Created here on the first call rather than in a field initialiser, because the call can
        // come while TechPlugin's constructor is still running.
        if (scheduler == null)
            scheduler = new BungeeScheduler(getBootstrap());

        return scheduler;
    }

    @Override
    protected void sendConsole(String message) {
        // fromLegacyText turns the legacy colour codes in the message into chat components the
        // proxy console can print.
        ProxyServer.getInstance().getConsole().sendMessage(TextComponent.fromLegacyText(message));
    }
}
