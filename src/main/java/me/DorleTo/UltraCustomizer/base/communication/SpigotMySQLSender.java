/*
 * Pushes this server's MySQL settings to the proxy as one colon-joined message, in the layout
 * ProxyMySQLReceiver parses. It sends once on construction, again on each HALFMIN update event,
 * and again on each player join. Nothing is sent while the plugin has no connection manager.
 */
package me.DorleTo.UltraCustomizer.base.communication;

import java.util.Arrays;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLSettings;
import me.DorleTo.UltraCustomizer.tpl.task.UpdateEvent;
import me.DorleTo.UltraCustomizer.tpl.task.UpdateTime;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class SpigotMySQLSender implements Listener {

    private SpigotTechPlugin plugin;

    public SpigotMySQLSender(SpigotTechPlugin plugin) {
        this.plugin = plugin;

        // The first send happens before the listener is registered, so it does not depend on any
        // event.
        sendMySQLCredentials();

        Bukkit.getPluginManager().registerEvents(this, (Plugin) plugin.getBootstrap());
    }

    private void sendMySQLCredentials() {
        if(plugin.getMySQLConnectionManager() != null) {
            MySQLSettings settings = plugin.getMySQLConnectionManager().getMySQLSettings();

            // The fields are joined in the order the receiver reads them. Only the password may
            // contain ':', because the receiver splits into at most six parts.
            plugin.getMessagingService().send(String.join(":", Arrays.asList(
                    plugin.getName() + "-MySQL",
                    settings.getHost(),
                    settings.getPort(),
                    settings.getDatabase(),
                    settings.getUsername(),
                    settings.getPassword())));
        }
    }

    @EventHandler
    public void send(UpdateEvent e) {
        // UpdateEvent arrives for several UpdateTime values; only HALFMIN triggers a resend.
        if (e.getUpdateTime() != UpdateTime.HALFMIN) {
            return;
        }

        sendMySQLCredentials();
    }

    @EventHandler
    public void join(PlayerJoinEvent e){
        sendMySQLCredentials();
    }

}
