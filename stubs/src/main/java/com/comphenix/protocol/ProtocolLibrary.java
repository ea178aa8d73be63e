// Stand-in for ProtocolLib (com.comphenix.protocol.ProtocolLibrary): only the members this project calls.
package com.comphenix.protocol;

public class ProtocolLibrary {

    private static final ProtocolManager PROTOCOL_MANAGER = new ProtocolManager();

    private ProtocolLibrary() { }

    public static ProtocolManager getProtocolManager() {
        return PROTOCOL_MANAGER;
    }
}
