/*
 * Wraps an availability check's status code. The availability flag is fixed at construction and is
 * true only for exactly 200, so 204 counts as unavailable.
 */
package me.DorleTo.UltraCustomizer.base.update.responses;

public class IsAvailableResponse {

    private int statusCode;
    private boolean isAvailable;

    public IsAvailableResponse(int statusCode) {
        this.statusCode = statusCode;
        this.isAvailable = statusCode == 200;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isAvailable() {
        return isAvailable;
    }
}
