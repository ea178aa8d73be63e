// Stand-in for ProtocolLib (com.comphenix.protocol.reflect.FuzzyReflection): only the members this project calls.
package com.comphenix.protocol.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FuzzyReflection {

    private final Class<?> source;
    private final boolean forceAccess;

    private FuzzyReflection(Class<?> source, boolean forceAccess) {
        this.source = source;
        this.forceAccess = forceAccess;
    }

    /** With forceAccess the non-public fields of the class and its superclasses count too. */
    public static FuzzyReflection fromClass(Class<?> source, boolean forceAccess) {
        return new FuzzyReflection(source, forceAccess);
    }

    /** The fields whose type is the given type or a subtype of it. */
    public List<Field> getFieldListByType(Class<?> type) {
        List<Field> fields = new ArrayList<>();

        if (forceAccess) {
            for (Class<?> current = source; current != null; current = current.getSuperclass()) {
                fields.addAll(Arrays.asList(current.getDeclaredFields()));
            }
        } else {
            fields.addAll(Arrays.asList(source.getFields()));
        }

        fields.removeIf(field -> !type.isAssignableFrom(field.getType()));
        return fields;
    }
}
