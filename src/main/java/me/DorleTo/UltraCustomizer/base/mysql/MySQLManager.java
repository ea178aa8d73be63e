/*
 * Owns the plugin's single MySQL connection pool and decides whether MySQL is in use at all. The
 * constructor registers a local MySQLRegistry for settings, builds the credentials-transfer object
 * for the platform, and then runs setup. setup can be called again to rebuild the pool after the
 * settings change: it closes the old pool, builds a new one and keeps it only if a test connection
 * succeeds. Callers check isEnabled or handle null from getConnection.
 */
package me.DorleTo.UltraCustomizer.base.mysql;

import java.sql.Connection;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;
import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.mysql.credentialsTransfer.ProxyMySQLReceiver;
import me.DorleTo.UltraCustomizer.base.mysql.credentialsTransfer.SpigotMySQLSender;
import me.DorleTo.UltraCustomizer.base.registry.RegistrationChoice;

public class MySQLManager {
    private final TechPlugin<?> plugin;
    private final MySQLRegistry registry;
    private ConnectionFactory factory;

    public MySQLManager(TechPlugin<?> plugin) {
        this.plugin = plugin;

        this.registry = plugin.getRegistry().register(MySQLRegistry.class, RegistrationChoice.LOCAL);

        if (plugin instanceof BungeeTechPlugin) {
            // A proxy plugin gets a ProxyMySQLReceiver and a backend plugin gets a
            // SpigotMySQLSender, each given this manager; any other plugin type gets neither.
            new ProxyMySQLReceiver((BungeeTechPlugin) plugin, this);
        }else if (plugin instanceof SpigotTechPlugin) {
            new SpigotMySQLSender((SpigotTechPlugin) plugin, this);
        }

        setup();
    }

    public void setup() {
        // Closing first keeps repeated setup calls from leaving an older pool open.
        close();

        if (registry.hasCredentials()) {
            this.factory = new ConnectionFactory(registry.getCredentials(), registry.hasSSL(), registry.getMinimumIdle(), registry.getMaximumPoolSize());

            ConnectionTestResult result = factory.testConnection();

            // A failed test leaves MySQL disabled, so getConnection returns null; the pool built
            // for it is closed.
            if (!result.isValid()) {
                factory.close();
                factory = null;

                plugin.log("Could not contact MySQL Server:");
                plugin.log(result.getError());
            }
        } else {
            // Without credentials the manager stays disabled and getConnection returns null.
            factory = null;
        }
    }

    public MySQLRegistry getRegistry() {
        return registry;
    }

    public boolean isEnabled() {
        return factory != null;
    }

    public Connection getConnection() {
        return factory != null ? factory.newConnection() : null;
    }

    /**
     * With a maximum pool size of 10, this returns false once 10 connections are in use and true
     * below that; it is always false when MySQL is disabled.
     */
    public Boolean connectionAvailable() {
        if (factory == null) {
            return false;
        }else {
            return factory.getActiveConnections() < factory.getMaximumPoolSize();
        }
    }

    public void close() {
        if (factory != null) {
            factory.close();

            factory = null;
        }
    }
}
