/*
 * Proxy-side listener that the constructor registers with the plugin's messaging service, so
 * creating it is enough to start receiving messages. A "restart" message only logs that the proxy
 * must be restarted by hand. An "update" message downloads the jar for the message's token when
 * the message's version differs from the running one.
 */
package me.DorleTo.UltraCustomizer.base.update.networkUpdate;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;
import me.DorleTo.UltraCustomizer.base.messaging.BungeeMessagingListener;
import me.DorleTo.UltraCustomizer.base.messaging.Message;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.update.UpdateServer;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

import net.md_5.bungee.api.config.ServerInfo;

public class BungeeUpdateAgent implements BungeeMessagingListener {

    private BungeeTechPlugin plugin;

    /**
     * %pluginName% is replaced with the plugin's name at the moment of logging.
     */
    private static final Phrase RESTART_MANUALLY = Phrase.create("BungeeUpdateAgent.restartManually", "A manually restart of your proxy is required to update **%pluginName%**", Colors.GRAY, Colors.WHITE);

    public BungeeUpdateAgent(BungeeTechPlugin plugin) {
        this.plugin = plugin;

        plugin.getMessagingService().register(this);
    }

    @Override
    public void onMessage(ServerInfo server, Message message) {

        if (message.getKey().equals("restart")) {
            plugin.log(RESTART_MANUALLY.get().replace("%pluginName%", plugin.getName()));
        }

        if(message.getKey().equals("update")){
            JsonObject data = message.getData();

            // Both keys must be present: Gson's get returns null for a missing member, so
            // getAsString would throw.
            String updateToken = data.get("update_token").getAsString();
            String version = data.get("version").getAsString();

            // Any difference in the version string starts a download, including an older one; only
            // an exact match skips it.
            if(!plugin.getVersion().equals(version)){
                UpdateServer updateServer = new UpdateServer();
                updateServer.downloadJar(plugin, updateToken);
                updateServer.destroy();
            }
        }
    }
}
