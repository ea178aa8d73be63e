// Stand-in for the Bukkit/Spigot API (org.bukkit.configuration.serialization.ConfigurationSerialization): only the members this project calls.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** Turns {@link ConfigurationSerializable} objects into maps carrying their type under "==", and back. */
public class ConfigurationSerialization {

    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new HashMap<>();

    private final Class<? extends ConfigurationSerializable> clazz;

    protected ConfigurationSerialization(Class<? extends ConfigurationSerializable> clazz) {
        this.clazz = clazz;
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        registerClass(clazz, getAlias(clazz));
        registerClass(clazz, clazz.getName());
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        aliases.put(alias, clazz);
    }

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        SerializableAs as = clazz.getAnnotation(SerializableAs.class);
        if (as != null) {
            return as.value();
        }
        // Bukkit returns the class name here, but this stub instead returns another alias the
        // class was registered under, the first one in HashMap order.
        for (Map.Entry<String, Class<? extends ConfigurationSerializable>> entry : aliases.entrySet()) {
            if (entry.getValue() == clazz && !entry.getKey().equals(clazz.getName())) {
                return entry.getKey();
            }
        }
        return clazz.getName();
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        Class<? extends ConfigurationSerializable> clazz = aliases.get(alias);
        if (clazz != null) {
            return clazz;
        }
        try {
            Class<?> found = Class.forName(alias);
            return ConfigurationSerializable.class.isAssignableFrom(found) ? (Class<? extends ConfigurationSerializable>) found : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The map as written by {@link #serializeObject}: the "==" entry names the class. */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        if (alias == null) {
            throw new IllegalArgumentException("Args doesn't contain type key ('" + SERIALIZED_TYPE_KEY + "')");
        }
        Class<? extends ConfigurationSerializable> clazz = getClassByAlias(alias.toString());
        if (clazz == null) {
            throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        }
        return deserializeObject(args, clazz);
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args, Class<? extends ConfigurationSerializable> clazz) {
        return new ConfigurationSerialization(clazz).deserialize(args);
    }

    /** The object's map with its type alias under "==" first. */
    public static Map<String, Object> serializeObject(ConfigurationSerializable object) {
        Map<String, Object> result = new java.util.LinkedHashMap<>();
        result.put(SERIALIZED_TYPE_KEY, getAlias(object.getClass()));
        result.putAll(object.serialize());
        return result;
    }

    /**
     * Unlike Bukkit, which logs failures, returns null and tries the next way when a method yields
     * null, this stub returns the first static method's result as is and throws
     * IllegalArgumentException on any failure.
     */
    public ConfigurationSerializable deserialize(Map<String, ?> args) {
        try {
            for (String name : new String[] {"deserialize", "valueOf"}) {
                Method method = findMethod(name);
                if (method != null) {
                    method.setAccessible(true);
                    return (ConfigurationSerializable) method.invoke(null, args);
                }
            }
            Constructor<? extends ConfigurationSerializable> constructor = clazz.getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Could not deserialize " + clazz.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize " + clazz.getName(), e);
        }
    }

    private Method findMethod(String name) {
        try {
            Method method = clazz.getDeclaredMethod(name, Map.class);
            if (Modifier.isStatic(method.getModifiers()) && ConfigurationSerializable.class.isAssignableFrom(method.getReturnType())) {
                return method;
            }
        } catch (NoSuchMethodException ignored) {
            // try the next way
        }
        return null;
    }
}
