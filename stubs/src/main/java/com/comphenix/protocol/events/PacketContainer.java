// Stand-in for ProtocolLib (com.comphenix.protocol.events.PacketContainer): only the members this project calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.EquivalentConverter;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.Optional;
import java.util.UUID;

/**
 * A packet as a row of typed fields. The chat packets have the field layout of a 1.18.2 server:
 * CHAT holds a chat component and the sender's UUID, SYSTEM_CHAT and DISGUISED_CHAT a chat
 * component. A chat component field holds a {@link WrappedChatComponent} (JSON text).
 */
public class PacketContainer {

    private final PacketType type;
    private final Class<?>[] fieldTypes;
    private final Object[] values;

    public PacketContainer(PacketType type) {
        this.type = type;

        if (type == PacketType.Play.Server.CHAT) {
            this.fieldTypes = new Class<?>[]{WrappedChatComponent.class, UUID.class};
        } else if (type == PacketType.Play.Server.SYSTEM_CHAT || type == PacketType.Play.Server.DISGUISED_CHAT) {
            this.fieldTypes = new Class<?>[]{WrappedChatComponent.class};
        } else {
            this.fieldTypes = new Class<?>[0];
        }

        this.values = new Object[fieldTypes.length];
    }

    public PacketType getType() {
        return type;
    }

    /** Every field, with its raw value. */
    public StructureModifier<Object> getModifier() {
        return new StructureModifier<>(fieldTypes, values);
    }

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return getModifier().withType(WrappedChatComponent.class);
    }

    public StructureModifier<String> getStrings() {
        return getModifier().withType(String.class);
    }

    public StructureModifier<UUID> getUUIDs() {
        return getModifier().withType(UUID.class);
    }

    /** The Optional fields, their contents converted with the given converter. */
    public <T> StructureModifier<Optional<T>> getOptionals(EquivalentConverter<T> converter) {
        return getModifier().withType(Optional.class, new EquivalentConverter<Optional<T>>() {
            @Override
            public Optional<T> getGeneric(Object specific) {
                return ((Optional<?>) specific).map(converter::getGeneric);
            }

            @Override
            public Object getSpecific(Optional<T> generic) {
                return generic.map(converter::getSpecific);
            }
        });
    }
}
