package me.DorleTo.UltraCustomizer.base.update;

/**
 * An update request made at the update server. Its token lets every server of a network download
 * the same jar.
 */
public class UpdateRequest {

    private final String updateToken;

    public UpdateRequest(String updateToken) {
        this.updateToken = updateToken;
    }

    public String getUpdateToken() {
        return updateToken;
    }
}
