/*
 * Backend contract for storing JSON objects under string keys; each operation reports its outcome
 * through a callback instead of a return value.
 */
package me.DorleTo.UltraCustomizer.tpl.storage;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public interface StorageImplementation {
    void destroy(String key, WriteCallback callback);

    void create(String key, JsonObject data, WriteCallback callback);

    void update(String key, JsonObject data, WriteCallback callback);

    void read(String uuid, ReadCallback callback);
}
