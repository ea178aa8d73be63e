/*
 * Ties a configured AddonLoader to a cloud catalogue of addons, both reached through one object.
 * The constructor configures and starts the loader, and builds a fetcher that reports the given
 * URL and file type. It also registers onDisable with the plugin so that both parts shut down
 * together. Downloading only writes a file into the addons folder, and the loader's periodic sync
 * then loads it.
 */
package me.DorleTo.UltraCustomizer.base.addons;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.addons.cloud.CloudAddon;
import me.DorleTo.UltraCustomizer.base.addons.cloud.CloudDataFetcher;
import me.DorleTo.UltraCustomizer.base.addons.cloud.CloudFileType;
import me.DorleTo.UltraCustomizer.dependencies.commons.io.FileUtils;

public class AddonManager {

    private final AddonLoader loader;
    private final CloudDataFetcher cloud;

    public AddonManager(String url, CloudFileType fileType, AddonLoader addonLoader, SpigotTechPlugin plugin) {
        // The order is required: start reads the folder set by setPlugin, and sync reads the file
        // type. Passing a loader that was already configured throws.
        this.loader = addonLoader.setPlugin(plugin).setFileType(fileType).start(); //need to set before start
        this.cloud = new CloudDataFetcher() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public CloudFileType getFileType() {
                return fileType;
            }
        };
        plugin.addDisableHook(this::onDisable);
    }

    public void onDisable(){
        loader.onDisable();
        cloud.onDisable();
    }

    public boolean isCloudOnline() {
        return cloud.isOnline();
    }

    public List<CloudAddon> getCloudAddons(){
        return cloud.getAddons();
    }

    public List<InstalledAddon> getInstalledAddons(){
        return loader.getInstalledAddons();
    }

    public AddonLoader getLoader() {
        return loader;
    }

    public CloudDataFetcher getCloud() {
        return cloud;
    }

    public void download(CloudAddon addon){
        try {
            // The file name is the addon name plus the loader's extension, so a download replaces
            // any installed file of the same name.
            File destination = new File(loader.getInstalledAddonsFolder().getAbsolutePath() + "/" + addon.getName() + "." + loader.getFileType().getExtension());
            destination.delete();
            // The new file is loaded on a later sync, once its name is new or its size differs.
            FileUtils.copyURLToFile(new URL(addon.getUrl()), destination);
        } catch (IOException e) {
            // Failures are only printed, so callers get no sign that the download failed.
            e.printStackTrace();
        }
    }
}
