/*
 * Contract for a key-to-JSON store: init takes a callback, save and deleteByKey change one key,
 * get returns every entry.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.dynamic;

import java.util.HashMap;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public interface StorageImplementation {

    public void init (Runnable callback);

    public void deleteByKey (String key);

    public void save (String key, JsonObject object);

    public HashMap<String, JsonObject> get ();
}
