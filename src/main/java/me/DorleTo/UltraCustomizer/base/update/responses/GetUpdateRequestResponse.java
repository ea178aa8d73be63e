/*
 * Holds the result of fetching an update request: a final status code, the UpdateRequest and a
 * message. Results built with only a status leave the request and message null, so both getters
 * return null for them.
 */
package me.DorleTo.UltraCustomizer.base.update.responses;

import me.DorleTo.UltraCustomizer.base.update.UpdateRequest;

public class GetUpdateRequestResponse {

    private final int statusCode;
    private UpdateRequest updateRequest;
    private String message;

    public GetUpdateRequestResponse(int statusCode, UpdateRequest updateRequest, String message) {
        this.statusCode = statusCode;
        this.updateRequest = updateRequest;
        this.message = message;
    }

    public GetUpdateRequestResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public UpdateRequest getUpdateRequest(){
        return this.updateRequest;
    }

    public String getMessage(){
        return this.message;
    }
}
