/*
 * Receives a read's outcome: JSON objects by string key, or the exception.
 */
package me.DorleTo.UltraCustomizer.tpl.storage;

import java.util.HashMap;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public interface ReadCallback {

    void onSuccess(HashMap<String, JsonObject> data);

    void onFailure(Exception e);

}
