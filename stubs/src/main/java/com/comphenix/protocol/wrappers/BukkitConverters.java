// Stand-in for ProtocolLib (com.comphenix.protocol.wrappers.BukkitConverters): only the members this project calls.
package com.comphenix.protocol.wrappers;

import com.comphenix.protocol.reflect.EquivalentConverter;

public class BukkitConverters {

    private BukkitConverters() { }

    /** Packet fields of this stand-in hold the wrapper itself, so nothing needs converting. */
    public static EquivalentConverter<WrappedChatComponent> getWrappedChatComponentConverter() {
        return new EquivalentConverter<WrappedChatComponent>() {
            @Override
            public WrappedChatComponent getGeneric(Object specific) {
                return WrappedChatComponent.fromHandle(specific);
            }

            @Override
            public Object getSpecific(WrappedChatComponent generic) {
                return generic;
            }
        };
    }
}
