package me.DorleTo.UltraCustomizer.base.addons.cloud;

/**
 * An addon as the cloud lists it: its name, its newest version and where its file is downloaded.
 */
public class CloudAddon {

    private final String name;
    private final String version;
    private final String url;

    public CloudAddon(String name, String version, String url) {
        this.name = name;
        this.version = version;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
