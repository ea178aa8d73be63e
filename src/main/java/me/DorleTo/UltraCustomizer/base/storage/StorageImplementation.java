package me.DorleTo.UltraCustomizer.base.storage;

import java.util.Map;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * Where a storage keeps the JSON state of its objects, one entry per key. Storages pick an
 * implementation by class and build it with the (TechPlugin, String name) constructor, so every
 * implementation has that constructor.
 */
public abstract class StorageImplementation {

    protected final TechPlugin<?> plugin;
    protected final String name;

    public StorageImplementation(TechPlugin<?> plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    /**
     * Every stored state by its key.
     */
    public abstract Map<String, JsonObject> readAll();

    /**
     * Creates or overwrites the state stored under the key.
     */
    public abstract void write(String key, JsonObject state);

    public abstract void delete(String key);

}
