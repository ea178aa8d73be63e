package me.DorleTo.UltraCustomizer.base.registry;

import me.DorleTo.UltraCustomizer.base.storage.StorageImplementation;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * Settings object of a plug-in, kept under its key by the Registry. Subclasses keep a public no-arg
 * constructor and call sync() after each change.
 */
public abstract class RegistryStorable {

    private final String key;

    private StorageImplementation implementation;

    public RegistryStorable(String key) {
        this.key = key;
    }

    String getKey() {
        return key;
    }

    void mount(StorageImplementation implementation) {
        this.implementation = implementation;
    }

    public abstract JsonObject getState();

    public abstract void setState(JsonObject state);

    protected void sync() {
        if (implementation != null)
            implementation.write(key, getState());
    }
}
