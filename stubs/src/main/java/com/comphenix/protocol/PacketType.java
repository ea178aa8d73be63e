// Stand-in for ProtocolLib (com.comphenix.protocol.PacketType): only the members this project calls.
package com.comphenix.protocol;

/**
 * toString gives only the name; ProtocolLib's adds protocol, sender and id.
 */
public class PacketType {

    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Play {

        public static class Server {

            public static final PacketType CHAT = new PacketType("CHAT");
            public static final PacketType SYSTEM_CHAT = new PacketType("SYSTEM_CHAT");
            public static final PacketType DISGUISED_CHAT = new PacketType("DISGUISED_CHAT");
        }
    }
}
