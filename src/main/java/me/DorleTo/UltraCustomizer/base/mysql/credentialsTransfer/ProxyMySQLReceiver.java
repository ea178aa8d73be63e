/*
 * Proxy-side listener for "mysql" messages from servers. It compares the credentials in each
 * message with the ones in use and tests new ones off the main thread. Only a set that connects is
 * saved to the MySQLRegistry, after which the MySQLManager is set up.
 */
package me.DorleTo.UltraCustomizer.base.mysql.credentialsTransfer;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;
import me.DorleTo.UltraCustomizer.base.messaging.BungeeMessagingListener;
import me.DorleTo.UltraCustomizer.base.messaging.Message;
import me.DorleTo.UltraCustomizer.base.mysql.ConnectionFactory;
import me.DorleTo.UltraCustomizer.base.mysql.ConnectionTestResult;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLCredentials;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLRegistry;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

import net.md_5.bungee.api.config.ServerInfo;

/**
 * Takes the MySQL credentials a server sends: new ones are tested, stored and connected with.
 */
public class ProxyMySQLReceiver implements BungeeMessagingListener {

    private final BungeeTechPlugin plugin;
    private final MySQLManager manager;

    public ProxyMySQLReceiver(BungeeTechPlugin plugin, MySQLManager manager) {
        this.plugin = plugin;
        this.manager = manager;

        // Registers itself with the messaging service as soon as it is built.
        plugin.getMessagingService().register(this);
    }

    @Override
    public void onMessage(ServerInfo sender, Message message) {
        if (!message.getKey().equals("mysql"))
            return;

        JsonObject data = message.getData();
        // The message must carry all five keys; the SSL flag and pool sizes are not sent and come
        // from this proxy's registry.
        MySQLCredentials credentials = new MySQLCredentials(
                data.get("hostname").getAsString(),
                data.get("port").getAsString(),
                data.get("database").getAsString(),
                data.get("username").getAsString(),
                data.get("password").getAsString());

        MySQLRegistry registry = manager.getRegistry();

        // Servers repeat the credentials every half minute; the ones already in use are ignored.
        if (manager.isEnabled() && credentials.equals(registry.getCredentials()))
            return;

        // Testing a connection blocks, so it runs on the scheduler's async path.
        plugin.getScheduler().runAsync(() -> {
            plugin.log("Received MySQL Credentials -> " + credentials.getHostname() + ":" + credentials.getPort() + "/" + credentials.getDatabase());

            ConnectionFactory factory = new ConnectionFactory(credentials, registry.hasSSL(), registry.getMinimumIdle(), registry.getMaximumPoolSize());
            ConnectionTestResult result = factory.testConnection();
            // The test factory is closed before any setup, whatever the result.
            factory.close();

            if (result.isValid()) {
                // The credentials are stored first, since setCredentials saves them through sync,
                // and only then is the manager set up.
                registry.setCredentials(credentials);
                manager.setup();
            } else {
                // A failed test leaves the stored credentials and the manager as they were.
                plugin.log("§cThe credentials are unfortunately invalid. Please check your MySQL Server:");
                plugin.log("§c" + result.getError());
            }
        });
    }

}
