package me.DorleTo.UltraCustomizer.base.storage.syncing;

import java.util.Arrays;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;
import me.DorleTo.UltraCustomizer.base.messaging.BungeeMessagingListener;
import me.DorleTo.UltraCustomizer.base.messaging.Message;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

/**
 * The proxy's part in keeping the servers of a network in step: what one server announces is
 * passed on to the other servers. That is "sync" (a storage kept in MySQL changed the object under
 * a key, see SimpleStorage) and the network update's "update" and "restart" requests.
 */
public class BungeeSyncingAgent implements BungeeMessagingListener {

    private static final List<String> RELAYED = Arrays.asList("sync", "update", "restart");

    private final BungeeTechPlugin plugin;

    public BungeeSyncingAgent(BungeeTechPlugin plugin) {
        this.plugin = plugin;

        plugin.getMessagingService().register(this);
    }

    @Override
    public void onMessage(ServerInfo sender, Message message) {
        if (!RELAYED.contains(message.getKey()))
            return;

        ServerInfo[] others = ProxyServer.getInstance().getServers().values().stream()
                .filter(server -> !server.getName().equals(sender.getName()))
                .toArray(ServerInfo[]::new);

        // send() with no servers would send to all of them, the sender too.
        if (others.length > 0)
            plugin.getMessagingService().send(message, others);
    }
}
