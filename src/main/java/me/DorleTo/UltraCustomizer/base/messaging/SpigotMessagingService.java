package me.DorleTo.UltraCustomizer.base.messaging;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class SpigotMessagingService implements PluginMessageListener {

    private SpigotTechPlugin plugin;
    private List<SpigotMessagingListener> listeners;
    private List<QueuedMessage> queue;

    public SpigotMessagingService(SpigotTechPlugin plugin) {
        this.plugin = plugin;
        this.listeners = new ArrayList<>();
        this.queue = new ArrayList<>();

        Bukkit.getMessenger().registerOutgoingPluginChannel(plugin.getBootstrap(), "BungeeCord");
        Bukkit.getMessenger().registerIncomingPluginChannel(plugin.getBootstrap(), "BungeeCord", this);
        plugin.getScheduler().runTaskTimer(this::sendQueued, 20, 20);
    }

    public void register(SpigotMessagingListener messagingListener) {
        this.listeners.add(messagingListener);
    }

    @Override
    public void onPluginMessageReceived(String plugin, Player player, byte[] message) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));

            if(in.available() == 0){
                return;
            }

            String msg = in.readUTF();
            // As on the proxy, "<plugin name>//" marks this plugin's messages on the shared channel.
            if (msg.startsWith(this.plugin.getName() + "//")) {
                Message decoded = Message.decode(msg.substring(this.plugin.getName().length() + 2));
                listeners.forEach(l -> l.onMessage(decoded));
            }
        } catch (EOFException ignored) {
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a message to the proxy. Plugin messages travel through a player's connection, so with
     * no players online it is queued and sent (then onSend runs) once a player is online; a message
     * the same as one already waiting is not queued twice.
     *
     * @param message The message
     * @return true if the message was sent now
     */
    public synchronized boolean send(QueuedMessage message) {
        if (queue.stream().noneMatch(queued -> queued.encode().equals(message.encode())))
            queue.add(message);

        return sendQueued();
    }

    private synchronized boolean sendQueued() {
        Player first = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);

        if (first == null) {
            return false;
        }

        for (QueuedMessage message : queue) {
            ByteArrayDataOutput out = ByteStreams.newDataOutput();
            out.writeUTF(this.plugin.getName() + "//" + message.encode());

            first.sendPluginMessage(this.plugin.getBootstrap(), "BungeeCord", out.toByteArray());
            message.onSend();
        }

        queue.clear();

        return true;
    }

}
