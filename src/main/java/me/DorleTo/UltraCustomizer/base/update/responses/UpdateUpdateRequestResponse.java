/*
 * Holds the result of changing an update request: a final status code, the updated UpdateRequest
 * and a message.
 */
package me.DorleTo.UltraCustomizer.base.update.responses;

import me.DorleTo.UltraCustomizer.base.update.UpdateRequest;

public class UpdateUpdateRequestResponse {

    private final int statusCode;
    private UpdateRequest updateRequest;
    private String message;

    public UpdateUpdateRequestResponse(int statusCode, UpdateRequest updateRequest, String message) {
        this.statusCode = statusCode;
        this.updateRequest = updateRequest;
        this.message = message;
    }

    /**
     * Status-only result; getUpdateRequest and getMessage return null for it.
     */
    public UpdateUpdateRequestResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public UpdateRequest getUpdateRequest() {
        return this.updateRequest;
    }

    public String getMessage() {
        return this.message;
    }
}
