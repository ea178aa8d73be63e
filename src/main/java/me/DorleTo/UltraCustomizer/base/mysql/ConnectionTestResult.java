package me.DorleTo.UltraCustomizer.base.mysql;

/**
 * Outcome of a connection test; the error holds the reason (or a note when valid).
 */
public class ConnectionTestResult {

    private final boolean valid;
    private final String error;

    public ConnectionTestResult(boolean valid, String error) {
        this.valid = valid;
        this.error = error;
    }

    public boolean isValid() {
        return valid;
    }

    public String getError() {
        return error;
    }
}
