package me.DorleTo.UltraCustomizer.base.addons.cloud;

/**
 * Kind of file an addon cloud serves and an addon loader loads.
 */
public enum CloudFileType {

    JAR("jar");

    private final String extension;

    CloudFileType(String extension) {
        this.extension = extension;
    }

    /**
     * File name extension without the dot.
     */
    public String getExtension() {
        return extension;
    }
}
