/*
 * Holds the result of a plugin-list request: a status code, optionally with a JSON data object and
 * a message.
 */
package me.DorleTo.UltraCustomizer.base.update.responses;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public class GetPluginsResponse {

    private int statusCode;
    private JsonObject data;
    private String message;

    public GetPluginsResponse(int statusCode, JsonObject data, String message) {
        this.statusCode = statusCode;
        this.data = data;
        this.message = message;
    }

    /**
     * Status-only result; data and message stay null, so getData and getMessage return null.
     */
    public GetPluginsResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JsonObject getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
