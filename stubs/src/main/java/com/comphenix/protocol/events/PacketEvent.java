// Stand-in for ProtocolLib (com.comphenix.protocol.events.PacketEvent): only the members this project calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.entity.Player;

public class PacketEvent {

    private final Player player;
    private PacketContainer packet;
    private boolean cancelled;
    private boolean readOnly;

    private PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    /** An event for a packet the server is about to send to the recipient. */
    public static PacketEvent fromServer(Object source, PacketContainer packet, Player recipient) {
        return new PacketEvent(packet, recipient);
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public void setPacket(PacketContainer packet) {
        this.packet = packet;
    }

    public PacketType getPacketType() {
        return packet.getType();
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** As the host does, a read-only event (one handed to a MONITOR listener) cannot be cancelled. */
    public void setCancelled(boolean cancelled) {
        if (readOnly) {
            throw new IllegalStateException("The packet event is read-only.");
        }
        this.cancelled = cancelled;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
