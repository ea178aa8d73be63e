// Stand-in for ProtocolLib (com.comphenix.protocol.events.PacketAdapter): only the members this project calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.List;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {

    protected final Plugin plugin;
    private final ListenerPriority priority;
    private final List<PacketType> sendingTypes;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this(plugin, ListenerPriority.NORMAL, types);
    }

    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin;
        this.priority = priority;
        this.sendingTypes = List.of(types);
    }

    /** Called for every outgoing packet of the types given to the constructor. */
    public void onPacketSending(PacketEvent event) { }

    /** Stand-in only: read by the manager to order the listeners. */
    public ListenerPriority getPriority() {
        return priority;
    }

    /** Stand-in only: read by the manager to pick the listeners of a packet. */
    public List<PacketType> getSendingTypes() {
        return sendingTypes;
    }
}
