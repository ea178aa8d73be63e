/*
 * Receives MySQL credentials that a backend server sends over the proxy messaging service. It
 * parses them, tests the connection off the delivering thread, and stores them in the plugin only
 * when the test passes. Subclasses choose whether credentials are accepted at all, and they are
 * notified after a successful update.
 */
package me.DorleTo.UltraCustomizer.base.communication;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;
import me.DorleTo.UltraCustomizer.base.messaging.BungeeMessagingListener;
import me.DorleTo.UltraCustomizer.base.messaging.BungeeMessagingService;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLSettings;
import me.DorleTo.UltraCustomizer.base.mysql.TestedMySQLSettings;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public abstract class ProxyMySQLReceiver implements BungeeMessagingListener {

    private BungeeTechPlugin plugin;

    public ProxyMySQLReceiver(BungeeTechPlugin plugin, BungeeMessagingService bungeeMessagingService) {
        this.plugin = plugin;

        bungeeMessagingService.register(this);
    }

    public abstract boolean acceptMySQLCredentials();

    @Override
    public void onMessage(ServerInfo serverInfo, String message) {
        // When this returns false, every message is ignored, including ones that are not
        // credentials.
        if(!acceptMySQLCredentials()) {
            return;
        }

        // The password is the last part and may itself contain ':'
        String[] parts = message.split(":", 6);

        // The expected form is "<name>-MySQL:host:port:database:username:password", as
        // SpigotMySQLSender builds it. With a limit of 6, a password "a:b" stays whole in
        // parts[5]. A matching prefix with fewer than six parts throws
        // ArrayIndexOutOfBoundsException.
        if(parts[0].equals(plugin.getName() + "-MySQL")) {
            String host = parts[1];
            String port = parts[2];
            String database = parts[3];
            String username = parts[4];
            String password = parts[5];

            MySQLSettings creds = new MySQLSettings(host, port, database, username, password);

            // The test runs on the proxy's async scheduler. setMySQLSettings and
            // onCredentialsUpdate are reached only when isValid() is true.
            ProxyServer.getInstance().getScheduler().runAsync(plugin.getBootstrap(), new Runnable() {
                @Override
                public void run() {
                    // Only host, port and database are logged, never the username or password.
                    plugin.log("Received MySQL Credentials -> " + creds.getHost() + ":" + creds.getPort() + "/" + creds.getDatabase());
                    TestedMySQLSettings settings = creds.testConnection();

                    if(settings.isValid()) {
                        plugin.setMySQLSettings(settings);
                        onCredentialsUpdate();
                    } else {
                        plugin.log("§cThe credentials are unfortunately invalid. Please check your MySQL Server:");
                        plugin.log("§c" + settings.getError());
                    }
                }
            });
        }
    }

    public abstract void onCredentialsUpdate();

}
