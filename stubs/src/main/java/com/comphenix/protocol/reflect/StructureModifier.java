// Stand-in for ProtocolLib (com.comphenix.protocol.reflect.StructureModifier): only the members this project calls.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the fields of one packet that have a given type, by their index among those
 * fields. Writes go straight to the packet.
 */
public class StructureModifier<T> {

    private final Class<?>[] fieldTypes;
    private final Object[] values;
    private final int[] fields;
    private final EquivalentConverter<T> converter;

    /** All fields of a packet: their declared types and the array holding their values. */
    public StructureModifier(Class<?>[] fieldTypes, Object[] values) {
        this(fieldTypes, values, allFields(fieldTypes.length), null);
    }

    private StructureModifier(Class<?>[] fieldTypes, Object[] values, int[] fields, EquivalentConverter<T> converter) {
        this.fieldTypes = fieldTypes;
        this.values = values;
        this.fields = fields;
        this.converter = converter;
    }

    private static int[] allFields(int count) {
        int[] fields = new int[count];

        for (int i = 0; i < count; i++) {
            fields[i] = i;
        }

        return fields;
    }

    /** The fields of this modifier whose declared type is the given type or a subtype of it. */
    public <R> StructureModifier<R> withType(Class<R> fieldType) {
        return withType(fieldType, null);
    }

    public <R> StructureModifier<R> withType(Class<?> fieldType, EquivalentConverter<R> converter) {
        List<Integer> matching = new ArrayList<>();

        for (int field : fields) {
            if (fieldType.isAssignableFrom(fieldTypes[field])) {
                matching.add(field);
            }
        }

        return new StructureModifier<>(fieldTypes, values, matching.stream().mapToInt(Integer::intValue).toArray(), converter);
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        Object value = values[field(index)];

        if (value == null || converter == null) {
            return (T) value;
        }

        return converter.getGeneric(value);
    }

    /** Like read, but null when there is no such field. */
    public T readSafely(int index) {
        return index >= 0 && index < fields.length ? read(index) : null;
    }

    public StructureModifier<T> write(int index, T value) {
        values[field(index)] = value == null || converter == null ? value : converter.getSpecific(value);
        return this;
    }

    /** Like write, but does nothing when there is no such field. */
    public StructureModifier<T> writeSafely(int index, T value) {
        if (index >= 0 && index < fields.length) {
            write(index, value);
        }

        return this;
    }

    private int field(int index) {
        if (index < 0 || index >= fields.length) {
            throw new IllegalArgumentException("Field index " + index + " is out of bounds for " + fields.length + " field(s)");
        }

        return fields[index];
    }
}
