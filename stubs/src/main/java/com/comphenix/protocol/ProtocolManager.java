// Stand-in for ProtocolLib (com.comphenix.protocol.ProtocolManager): only the members this project calls, plus two for the stand-in server.
package com.comphenix.protocol;

import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.bukkit.entity.Player;

public class ProtocolManager {

    private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<>();
    private final AsynchronousManager asynchronousManager = new AsynchronousManager();
    private volatile BiConsumer<Player, PacketContainer> packetSink;

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    public AsynchronousManager getAsynchronousManager() {
        return asynchronousManager;
    }

    /**
     * Sends a packet to a player: it passes the listeners like any outgoing packet and, unless
     * cancelled, goes to the sink the server set with {@link #setPacketSink}.
     */
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        sendServerPacket(receiver, packet, true);
    }

    /** As above; with filters false the packet passes no listener. */
    public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) {
        PacketContainer sent = filters ? dispatchOutgoing(receiver, packet) : packet;
        BiConsumer<Player, PacketContainer> sink = packetSink;

        if (sent != null && sink != null) {
            sink.accept(receiver, sent);
        }
    }

    /** Stand-in only: where the server receives packets sent with {@link #sendServerPacket}. */
    public void setPacketSink(BiConsumer<Player, PacketContainer> sink) {
        this.packetSink = sink;
    }

    /**
     * Stand-in only: runs an outgoing packet through the listeners that watch its type, in priority
     * order, first the packet listeners, then (if still not cancelled) the started asynchronous
     * handlers, all on the calling thread. Returns the packet to deliver (the same container,
     * possibly rewritten, or the one a listener set), or null when a listener cancelled it.
     */
    public PacketContainer dispatchOutgoing(Player receiver, PacketContainer packet) {
        PacketEvent event = PacketEvent.fromServer(this, packet, receiver);

        run(listeners, event);

        if (!event.isCancelled()) {
            run(asynchronousManager.startedHandlers(), event);
        }

        return event.isCancelled() ? null : event.getPacket();
    }

    private static void run(List<PacketAdapter> adapters, PacketEvent event) {
        adapters.stream()
                .filter(adapter -> adapter.getSendingTypes().contains(event.getPacketType()))
                .sorted(Comparator.comparing(PacketAdapter::getPriority))
                .forEach(adapter -> {
                    // A failing listener is reported and the packet goes on, as the host does.
                    try {
                        // MONITOR listeners only watch: their event is read-only.
                        event.setReadOnly(adapter.getPriority() == ListenerPriority.MONITOR);
                        adapter.onPacketSending(event);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                });
    }
}
