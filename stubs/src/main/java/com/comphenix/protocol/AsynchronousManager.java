// Stand-in for ProtocolLib (com.comphenix.protocol.AsynchronousManager): only the members this project calls.
package com.comphenix.protocol;

import com.comphenix.protocol.async.AsyncListenerHandler;
import com.comphenix.protocol.events.PacketAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsynchronousManager {

    private final List<PacketAdapter> started = new CopyOnWriteArrayList<>();

    /** The handler receives packets once it is started. */
    public AsyncListenerHandler registerAsyncHandler(PacketAdapter listener) {
        return new AsyncListenerHandler(listener, started);
    }

    List<PacketAdapter> startedHandlers() {
        return started;
    }
}
