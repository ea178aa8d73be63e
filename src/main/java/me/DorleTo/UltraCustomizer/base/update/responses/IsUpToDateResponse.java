/*
 * Holds a version check's status code, its up-to-date flag, the latest version and a message.
 */
package me.DorleTo.UltraCustomizer.base.update.responses;

public class IsUpToDateResponse {

    private int statusCode;
    private boolean isUpToDate;
    private String latestVersion;
    private String message;

    public IsUpToDateResponse(int statusCode, boolean isUpToDate, String latestVersion, String message) {
        this.statusCode = statusCode;
        this.isUpToDate = isUpToDate;
        this.latestVersion = latestVersion;
        this.message = message;
    }

    /**
     * Status-only result: isUpToDate stays false, and latestVersion and message stay null.
     */
    public IsUpToDateResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isUpToDate() {
        return isUpToDate;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Success means exactly 200 and does not depend on isUpToDate; a status-only 200 reports
     * success but not up to date.
     */
    public boolean isSuccessFull() {
        return statusCode == 200;
    }
}
