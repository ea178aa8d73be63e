/*
 * Keeps the addons folder of a plugin in step with the addons loaded from it. Subclasses supply
 * the actual load and unload steps. The loader must be configured once with setPlugin and
 * setFileType before start. start then creates the folder if needed and schedules sync to run on a
 * repeating timer. Each sync loads files that are new or have changed size, and unloads addons
 * whose file has left the folder.
 */
package me.DorleTo.UltraCustomizer.base.addons;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.addons.cloud.CloudFileType;

public abstract class AddonLoader {

    protected SpigotTechPlugin plugin;
    protected CloudFileType fileType;

    protected File installedAddonsFolder;

    /**
     * Holds the addons currently loaded, keyed by File; sync, onDisable and getInstalledAddons all
     * read from it.
     */
    protected final HashMap<File, InstalledAddon> loaded;

    public AddonLoader(){
        this.loaded = new HashMap<>();
        this.installedAddonsFolder = null;
    }

    public AddonLoader setFileType(CloudFileType fileType){
        // Each setter may be called only once; a second call throws instead of reconfiguring a
        // loader that may already be running.
        if(this.fileType != null){
            throw new IllegalStateException("FileType is already set, you cannot set it twice.");
        }
        this.fileType = fileType;
        return this;
    }

    public AddonLoader setPlugin(SpigotTechPlugin plugin){
        if(this.plugin != null){
            throw new IllegalStateException("Plugin is already set, you cannot set it twice.");
        }
        // The folder is always the "Addons" subfolder of the plugin folder, so setPlugin must run
        // before start, which would otherwise find a null folder.
        this.installedAddonsFolder = new File(plugin.getPluginFolder(), "Addons");
        this.plugin = plugin;
        return this;
    }

    public void onDisable(){
        // Iterates over a copy, so an unload implementation can remove entries from loaded without
        // disturbing the loop.
        new ArrayList<>(this.loaded.values()).forEach(this::unload);
    }

    public AddonLoader start(){

        if(!this.installedAddonsFolder.exists()){
            this.installedAddonsFolder.mkdir();
        }
        // Runs sync repeatedly, first after a delay of 20 and then with a period of 20 scheduler
        // units.
        this.plugin.getScheduler().runTaskTimer(this::sync, 20L, 20L);
        return this;
    }

    //sync addons in the folder
    protected void sync(){
        // A file is reloaded when its length differs from the size recorded at load: an addon
        // loaded at 1000 bytes whose file now has 1200 bytes is passed to load again.
        List<File> addonJarsInFolder = this.getAddonJarsInFolder();
        addonJarsInFolder
                .stream()
                .filter((addonFile) -> addonFile.getName().endsWith("." + this.fileType.getExtension()))
                .filter((addonFile) -> (this.loaded.values().stream().noneMatch(addon -> addon.getAddonFile().getName().equals(addonFile.getName()))
                        || (this.loaded.values().stream().anyMatch(addon -> addon.getSize() != addonFile.length() && addon.getAddonFile().getName().equals(addonFile.getName())))))
                .forEach(this::load);

        // Removed files are found by File equality against the fresh listing, so an addon whose
        // file was deleted gets unloaded here.
        new ArrayList<>(this.loaded.values()).stream()
                .filter((addon) -> !addonJarsInFolder.contains(addon.getAddonFile()))
                .forEach(this::unload);
    }

    //Load addon
    protected abstract void load(File addonFile);

    //Unload addon
    protected abstract void unload(InstalledAddon addon);

    //get all files in the addons folder
    protected List<File> getAddonJarsInFolder(){
        // listFiles returns null when the folder is missing or cannot be read, so this throws
        // instead of returning an empty list.
        return Arrays.asList(Objects.requireNonNull(this.installedAddonsFolder.listFiles()));
    }

    //get the folder where the addons are stored
    public File getInstalledAddonsFolder() {
        return installedAddonsFolder;
    }

    //get the file type that the loader is loading
    public CloudFileType getFileType() {
        return fileType;
    }

    //get all installed addons
    public List<InstalledAddon> getInstalledAddons() {
        return new ArrayList<>(this.loaded.values());
    }

}
