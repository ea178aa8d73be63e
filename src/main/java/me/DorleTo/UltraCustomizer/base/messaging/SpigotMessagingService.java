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
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class SpigotMessagingService implements PluginMessageListener {

    private SpigotTechPlugin plugin;
    private List<SpigotMessagingListener> listeners;

    public SpigotMessagingService(SpigotTechPlugin plugin) {
        this.plugin = plugin;
        this.listeners = new ArrayList<>();

        Bukkit.getMessenger().registerOutgoingPluginChannel((Plugin) plugin.getBootstrap(), "BungeeCord");
        Bukkit.getMessenger().registerIncomingPluginChannel((Plugin) plugin.getBootstrap(), "BungeeCord", this);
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
            listeners.forEach(l -> l.onMessage(msg));
        } catch (EOFException ignored) {
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a message to the servers. Returns false if there are no players online.
     *
     * @param message The message
     * @return true if the message was sent
     */
    public boolean send(String message) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF(message);

        Player first = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);

        if (first == null) {
            return false;
        }

        first.sendPluginMessage((Plugin) this.plugin.getBootstrap(), "BungeeCord", out.toByteArray());

        return true;
    }

}
