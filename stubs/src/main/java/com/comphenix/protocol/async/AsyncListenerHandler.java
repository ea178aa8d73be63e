// Stand-in for ProtocolLib (com.comphenix.protocol.async.AsyncListenerHandler): only the members this project calls.
package com.comphenix.protocol.async;

import com.comphenix.protocol.events.PacketAdapter;

import java.util.List;

public class AsyncListenerHandler {

    private final PacketAdapter listener;
    private final List<PacketAdapter> started;

    public AsyncListenerHandler(PacketAdapter listener, List<PacketAdapter> started) {
        this.listener = listener;
        this.started = started;
    }

    /**
     * Unlike ProtocolLib, starts no worker thread; just records the listener.
     */
    public void start() {
        if (!started.contains(listener)) {
            started.add(listener);
        }
    }
}
