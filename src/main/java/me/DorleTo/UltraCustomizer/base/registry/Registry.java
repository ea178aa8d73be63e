package me.DorleTo.UltraCustomizer.base.registry;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.storage.StorageImplementation;
import me.DorleTo.UltraCustomizer.base.storage.implementations.LocalFile;
import me.DorleTo.UltraCustomizer.base.storage.implementations.MySQL;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * Builds a plug-in's RegistryStorables and loads their stored state; locally they are kept in the
 * plug-in folder's "Registry" folder.
 */
public class Registry {

    private static final String NAME = "Registry";

    private final TechPlugin<?> plugin;
    private final Map<Class<?>, RegistryStorable> registered = new HashMap<>();

    public Registry(TechPlugin<?> plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns the storable of the type, built with its no-arg constructor and given its stored
     * state; a type registered before is returned as it is.
     */
    public synchronized <T extends RegistryStorable> T register(Class<T> type, RegistrationChoice choice) {
        if (registered.containsKey(type))
            return type.cast(registered.get(type));

        T storable;
        try {
            storable = type.getConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot create registry entry " + type.getName(), e);
        }

        StorageImplementation implementation = implementation(choice);

        JsonObject state = implementation.readAll().get(storable.getKey());
        if (state != null)
            storable.setState(state);

        storable.mount(implementation);
        registered.put(type, storable);

        return storable;
    }

    private StorageImplementation implementation(RegistrationChoice choice) {
        if (choice == RegistrationChoice.GLOBAL_IF_AVAILABLE && plugin.getMySQLManager().isEnabled())
            return new MySQL(plugin, NAME);

        return new LocalFile(plugin, NAME);
    }
}
