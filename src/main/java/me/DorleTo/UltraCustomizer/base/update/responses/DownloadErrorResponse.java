package me.DorleTo.UltraCustomizer.base.update.responses;

/**
 * What the update server answers instead of a jar when a download fails.
 */
public class DownloadErrorResponse {

    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
