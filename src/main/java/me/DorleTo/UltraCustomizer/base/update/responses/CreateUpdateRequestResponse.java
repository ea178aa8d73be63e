package me.DorleTo.UltraCustomizer.base.update.responses;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * Result of creating an update request: a status code, plus an update token and message when
 * present.
 */
public class CreateUpdateRequestResponse {

    private int statusCode;
    private String updateToken;
    private String message;

    public CreateUpdateRequestResponse(int statusCode, String updateToken, String message) {
        this.statusCode = statusCode;
        this.updateToken = updateToken;
        this.message = message;
    }

    public CreateUpdateRequestResponse(JsonObject response) {
        // An object without a statusCode is treated as 500, and the token and message default to
        // null, as do JSON nulls (getAsJsonObject writes those for a null token or message).
        this.statusCode = response.has("statusCode") ? response.get("statusCode").getAsInt() : 500;  // 500 Internal server error
        this.updateToken = response.has("updateToken") && !response.get("updateToken").isJsonNull() ? response.get("updateToken").getAsString() : null;
        this.message = response.has("message") && !response.get("message").isJsonNull() ? response.get("message").getAsString() : null;
    }

    /**
     * Leaves the update token and message null.
     */
    public CreateUpdateRequestResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUpdateToken() {
        return updateToken;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Writes the same three keys that the JsonObject constructor reads back.
     */
    public JsonObject getAsJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("statusCode", statusCode);
        jsonObject.addProperty("updateToken", updateToken);
        jsonObject.addProperty("message", message);
        return jsonObject;
    }
}
