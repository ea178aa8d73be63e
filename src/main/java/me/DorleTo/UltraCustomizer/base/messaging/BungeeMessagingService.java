/*
 * Carries Message objects between the proxy and its backend servers over the "BungeeCord" plugin
 * channel. The constructor registers this object for proxy events and registers the channel, so it
 * works as soon as it is built. Incoming plugin messages from backend servers are checked for the
 * plugin-name prefix, decoded and handed to every registered listener. send writes the same framed
 * text and pushes it to the chosen servers, or to every server the proxy knows.
 */
package me.DorleTo.UltraCustomizer.base.messaging;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class BungeeMessagingService implements Listener {

    /**
     * Supplies the name that frames every payload as "<name>//<encoded message>" in both
     * directions.
     */
    private BungeeTechPlugin plugin;
    /**
     * Listeners are called in the order they were registered; nothing removes them.
     */
    private List<BungeeMessagingListener> listeners;

    public BungeeMessagingService(BungeeTechPlugin plugin) {
        this.plugin = plugin;
        this.listeners = new ArrayList<>();

        ProxyServer.getInstance().getPluginManager().registerListener(plugin.getBootstrap(), this);
        // Without this registration the proxy would not pass messages on the "BungeeCord" channel
        // to this handler.
        ProxyServer.getInstance().registerChannel("BungeeCord");
    }

    public void register(BungeeMessagingListener listener) {
        listeners.add(listener);
    }

    @EventHandler
    public void message(PluginMessageEvent event) {
        // Only messages coming from a backend server are read; messages whose sender is a player
        // connection are skipped.
        if (event.getSender() instanceof Server) {
            // Reading a malformed plugin message can throw an IllegalStateException; such messages are ignored
            try {
                ByteArrayDataInput input = ByteStreams.newDataInput(event.getData());

                ServerInfo info = ((Server) event.getSender()).getInfo();

                // The payload is a single modified-UTF-8 string, matching the writeUTF call in
                // send.
                String text = input.readUTF();

                // With a plugin named "UC", the text "UC//abc" passes and "abc" is decoded; text
                // with another prefix belongs to a different plugin and is left alone.
                if (text.startsWith(plugin.getName() + "//")) {
                    Message message = Message.decode(text.replace(plugin.getName() + "//", ""));

                    // The same Message instance goes to every listener, so a listener that changes
                    // its data affects the ones after it.
                    listeners.forEach(listener -> listener.onMessage(info, message));
                }
            } catch (IllegalStateException ignored) {}
        }
    }

    /**
     * Encodes the message once and sends the same bytes to each target server.
     */
    public void send(Message message, ServerInfo... servers) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(data);

        try {
            dataOutput.writeUTF(plugin.getName() + "//" + message.encode());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Calling send with no servers broadcasts to every server registered with the proxy.
        if (servers.length == 0) {
            servers = ProxyServer.getInstance().getServers().values().toArray(new ServerInfo[0]);
        }

        for (ServerInfo server : servers) {
            server.sendData("BungeeCord", data.toByteArray());
        }
    }

}
