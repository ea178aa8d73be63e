/*
 * Pairs a string key with a JsonObject; the int constructor stores the id as its decimal string,
 * which getKeyAsInt parses back.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.dynamic;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public class StoredObject {

    private String key;
    private JsonObject object;

    public StoredObject(String key, JsonObject object) {
        this.key = key;
        this.object = object;
    }

    public StoredObject(int id, JsonObject object) {
        this.key = id + "";
        this.object = object;
    }

    public String getKey() {
        return key;
    }

    /**
     * Throws NumberFormatException when the key is not a decimal integer, such as a key of "abc".
     */
    public int getKeyAsInt (){
        return Integer.valueOf(key);
    }

    public JsonObject getJsonObject() {
        return object;
    }
}
