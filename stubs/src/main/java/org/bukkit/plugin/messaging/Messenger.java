// Stand-in for the Bukkit/Spigot API (org.bukkit.plugin.messaging.Messenger): only the members this project calls.
package org.bukkit.plugin.messaging;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface Messenger {

    void registerOutgoingPluginChannel(Plugin plugin, String channel);

    void unregisterOutgoingPluginChannel(Plugin plugin);

    PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);

    void unregisterIncomingPluginChannel(Plugin plugin);

    boolean isOutgoingChannelRegistered(Plugin plugin, String channel);

    Set<PluginMessageListenerRegistration> getIncomingChannelRegistrations(String channel);

    boolean isRegistrationValid(PluginMessageListenerRegistration registration);

    void dispatchIncomingMessage(Player source, String channel, byte[] message);
}
