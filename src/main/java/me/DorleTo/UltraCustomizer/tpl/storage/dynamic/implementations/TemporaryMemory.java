/*
 * Holds entries in its own HashMap, copied from the map given at construction, so later changes to
 * that source map don't reach it. Writes lock on the map and run the callback only if init set
 * one. get returns a fresh copy.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.dynamic.implementations;

import java.util.HashMap;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.tpl.storage.dynamic.StorageImplementation;

public class TemporaryMemory implements StorageImplementation {

    private final HashMap<String, JsonObject> map;
    private Runnable callback;

    public TemporaryMemory(HashMap<String, JsonObject> map) {
        this.map = new HashMap<>();
        this.map.putAll(map);
    }

    @Override
    public void init(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void deleteByKey(String key) {
        synchronized (map){
            this.map.remove(key);

            if(callback != null) callback.run();
        }
    }

    @Override
    public void save(String key, JsonObject object) {
        synchronized (map){
            this.map.put(key, object);

            if(callback != null) callback.run();
        }
    }

    @Override
    public HashMap<String, JsonObject> get() {
        synchronized (map ){
            // Returning a copy lets callers iterate over it while another thread saves or deletes.
            return new HashMap(map);
        }
    }
}
