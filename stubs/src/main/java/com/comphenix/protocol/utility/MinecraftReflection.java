// Stand-in for ProtocolLib (com.comphenix.protocol.utility.MinecraftReflection): only the members this project calls.
package com.comphenix.protocol.utility;

public final class MinecraftReflection {

    private MinecraftReflection() { }

    /**
     * The server class net.minecraft.&lt;className&gt; or the first alias found. Throws when none
     * exists, as on this stand-in server, which has no Minecraft classes.
     */
    public static Class<?> getMinecraftClass(String className, String... aliases) {
        try {
            return Class.forName("net.minecraft." + className);
        } catch (ClassNotFoundException e) {
            for (String alias : aliases) {
                try {
                    return Class.forName("net.minecraft." + alias);
                } catch (ClassNotFoundException ignored) {
                    // try the next alias
                }
            }

            throw new RuntimeException("Cannot find the Minecraft class " + className, e);
        }
    }

    public static Class<?> getIChatBaseComponentClass() {
        return getMinecraftClass("network.chat.IChatBaseComponent", "network.chat.Component");
    }
}
