package me.DorleTo.UltraCustomizer.base.mysql.credentialsTransfer;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.legacy.task.UpdateTime;
import me.DorleTo.UltraCustomizer.base.messaging.QueuedMessage;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLCredentials;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Tells the proxy the MySQL credentials this server uses, on every join and every half minute
 * (plugin messages need an online player), so the proxy can use the same database.
 */
public class SpigotMySQLSender implements Listener {

    private final SpigotTechPlugin plugin;
    private final MySQLManager manager;

    public SpigotMySQLSender(SpigotTechPlugin plugin, MySQLManager manager) {
        this.plugin = plugin;
        this.manager = manager;

        Bukkit.getPluginManager().registerEvents(this, plugin.getBootstrap());
        plugin.getScheduler().runTaskTimer(this::sendMySQLCredentials, UpdateTime.HALFMIN.getTicks(), UpdateTime.HALFMIN.getTicks());
    }

    private void sendMySQLCredentials() {
        // Only credentials that connected are passed on.
        if (!manager.isEnabled())
            return;

        MySQLCredentials credentials = manager.getRegistry().getCredentials();

        JsonObject data = new JsonObject();
        data.addProperty("hostname", credentials.getHostname());
        data.addProperty("port", credentials.getPort());
        data.addProperty("database", credentials.getDatabase());
        data.addProperty("username", credentials.getUsername());
        data.addProperty("password", credentials.getPassword());

        // Read by ProxyMySQLReceiver under the same key.
        plugin.getMessagingService().send(new QueuedMessage("mysql", data) {
            @Override
            public void onSend() {

            }
        });
    }

    @EventHandler
    public void join(PlayerJoinEvent e) {
        sendMySQLCredentials();
    }

}
