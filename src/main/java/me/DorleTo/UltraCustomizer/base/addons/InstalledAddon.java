/*
 * Records one addon file together with its name, version, author and dependency. The two factories
 * set whether it was loaded. The file length is captured once at construction; AddonLoader.sync
 * compares it with the current file length to spot a replaced file. Cloud lookups go through the
 * plugin's AddonManager, matching on the addon name.
 */
package me.DorleTo.UltraCustomizer.base.addons;

import java.io.File;
import java.util.Optional;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.addons.cloud.CloudAddon;

public class InstalledAddon {

    private final SpigotTechPlugin plugin;
    private final File addonFile;
    private final String name;
    private final String version;
    private final String author;
    private final String depend;

    private final long size;
    private final boolean loaded;

    public static InstalledAddon newLoadedAddon(SpigotTechPlugin plugin, File addonFile, String name, String version, String author, String depend) {
        return new InstalledAddon(plugin, addonFile, name, version, author, depend, true);
    }

    public static InstalledAddon newNotLoadedAddon(SpigotTechPlugin plugin, File addonFile, String name, String version, String author, String depend) {
        return new InstalledAddon(plugin, addonFile, name, version, author, depend, false);
    }

    private InstalledAddon(SpigotTechPlugin plugin, File addonFile, String name, String version, String author, String depend, boolean loaded) {
        this.plugin = plugin;
        this.addonFile = addonFile;
        this.name = name;
        this.version = version;
        this.author = author;
        this.depend = depend;
        this.loaded = loaded;
        // Captured once, so later changes to the file show up as a mismatch in sync instead of
        // updating this value.
        this.size = addonFile.length();
    }

    //getters


    public File getAddonFile() {
        return addonFile;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getAuthor() {
        return author;
    }

    public String getDepend() {
        return depend;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public long getSize() {
        return size;
    }

    public Optional<CloudAddon> getCloudAddon() {
        // Matches cloud entries by exact name and takes the first match. The result is empty when
        // the cloud list holds no addon of that name.
        return plugin.getAddonManager().getCloudAddons().stream().filter(cloudAddon -> cloudAddon.getName().equals(name)).findFirst();
    }

    //uninstall if possible
    public boolean uninstall(){
        // Only deletes the file; the addon stays in the loader's map until the next sync notices
        // the file is gone. The method returns false when the file is missing or cannot be
        // deleted.
        if(addonFile.exists()){
            return addonFile.delete();
        }
        return false;
    }

    public boolean isOutOfDate(){
        Optional<CloudAddon> cloudAddon = getCloudAddon();
        // Any difference in the version strings counts as out of date, with no ordering: a cloud
        // version of "1.2" against a local "1.3" still returns true. With no matching cloud addon,
        // it returns false.
        return cloudAddon.isPresent() && !cloudAddon.get().getVersion().equals(version);
    }

}
