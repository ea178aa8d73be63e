/*
 * Game-server side of the network update flow, using the plugin's messaging service, with which
 * the constructor registers it. Incoming "restart" messages warn players holding "*" and then run
 * the console restart command. Incoming "update" messages download the jar for the token when the
 * version differs from the running plugin's. The two send methods queue messages under the same
 * "update" and "restart" keys, with the same "update_token" and "version" fields that both agents'
 * onMessage read.
 */
package me.DorleTo.UltraCustomizer.base.update.networkUpdate;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.messaging.Message;
import me.DorleTo.UltraCustomizer.base.messaging.QueuedMessage;
import me.DorleTo.UltraCustomizer.base.messaging.SpigotMessagingListener;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.update.UpdateRequest;
import me.DorleTo.UltraCustomizer.base.update.UpdateServer;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SpigotUpdateAgent implements SpigotMessagingListener {

    private static final Phrase MESSAGE = Phrase.create("update.remote.notify", "Updated from **%from%** to **%to%**", Colors.GRAY, Colors.RED, Colors.GREEN);
    private static final Phrase SERVER_RESTARTING = Phrase.create("update.remote.restart", "Server is **now** restarting to update **%pluginName%**", Colors.GRAY, Colors.GOLD, Colors.WHITE);
    private SpigotTechPlugin plugin;

    public SpigotUpdateAgent(SpigotTechPlugin plugin) {
        this.plugin = plugin;

        plugin.getMessagingService().register(this);
    }

    @Override
    public void onMessage(Message message) {

        if (message.getKey().equals("restart")) {
            for(Player player : Bukkit.getOnlinePlayers()){
                // Only players holding the literal "*" permission see the notice; the restart runs
                // whether or not anyone is online.
                if(player.hasPermission("*"))
                    player.sendMessage(SERVER_RESTARTING.get().replace("%pluginName%", plugin.getName()));
            }
            // Dispatched as the console sender, so no player's permissions limit the command.
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "restart");
        }

        if(message.getKey().equals("update")){
            JsonObject data = message.getData();

            String updateToken = data.get("update_token").getAsString();
            String version = data.get("version").getAsString();

            // Same rule as on the proxy: any version string that differs from the running plugin's
            // version triggers the download.
            if(!plugin.getVersion().equals(version)){
                UpdateServer updateServer = new UpdateServer();
                updateServer.downloadJar(plugin, updateToken);
                updateServer.destroy();
            }
        }
    }

    /**
     * Packs the request's token and the target version under the keys that onMessage reads. A
     * receiver whose version differs from newVersion will then download that token's jar.
     */
    public void sendUpdateRequestToBungeeCord(UpdateRequest updateRequest, String newVersion) {
        JsonObject content = new JsonObject();
        content.addProperty("update_token", updateRequest.getUpdateToken()); // update token
        content.addProperty("version", newVersion);

        // onSend is empty, so nothing runs once the message has gone out.
        plugin.getMessagingService().send(new QueuedMessage("update", content) {
            @Override
            public void onSend() {

            }
        });
    }

    public void sendRestartRequestToBungee() {
        // Data is null; the restart branches of both agents never read the data.
        plugin.getMessagingService().send(new QueuedMessage("restart", null) {
            @Override
            public void onSend() {

            }
        });
    }
}
