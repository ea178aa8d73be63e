// Part of the stand-in server (not the real Minecraft server): the plugin-message channels.
package stubserver;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.plugin.messaging.PluginMessageListenerRegistration;

final class StubMessenger implements Messenger {

    private final Map<Plugin, Set<String>> outgoing = new ConcurrentHashMap<>();
    private final Set<PluginMessageListenerRegistration> incoming = ConcurrentHashMap.newKeySet();

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Channel names are not checked here; Bukkit's StandardMessenger throws for malformed or
        // reserved channel names.
        outgoing.computeIfAbsent(plugin, key -> ConcurrentHashMap.newKeySet()).add(channel);
    }

    @Override
    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.remove(plugin);
    }

    @Override
    public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        PluginMessageListenerRegistration registration = new PluginMessageListenerRegistration(this, plugin, channel, listener);
        // An identical second registration is silently merged with the first; Bukkit's
        // StandardMessenger throws IllegalArgumentException for it.
        incoming.add(registration);
        return registration;
    }

    @Override
    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(registration -> registration.getPlugin().equals(plugin));
    }

    @Override
    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.getOrDefault(plugin, Set.of()).contains(channel);
    }

    @Override
    public Set<PluginMessageListenerRegistration> getIncomingChannelRegistrations(String channel) {
        return incoming.stream().filter(registration -> registration.getChannel().equals(channel)).collect(Collectors.toSet());
    }

    @Override
    public boolean isRegistrationValid(PluginMessageListenerRegistration registration) {
        return incoming.contains(registration);
    }

    /** Hands a message that came in through the player's connection to the listeners of its channel. */
    @Override
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (PluginMessageListenerRegistration registration : getIncomingChannelRegistrations(channel)) {
            try {
                registration.getListener().onPluginMessageReceived(channel, source, message);
            } catch (Throwable t) {
                registration.getPlugin().getLogger().log(Level.WARNING, "Could not pass incoming plugin message to " + registration.getPlugin(), t);
            }
        }
    }

    /** The channels some plug-in sends on. */
    Set<String> outgoingChannels() {
        Set<String> channels = new HashSet<>();
        outgoing.values().forEach(channels::addAll);
        return channels;
    }
}
