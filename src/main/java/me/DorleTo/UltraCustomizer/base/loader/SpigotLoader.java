/*
 * Bukkit entry point that hands enabling and disabling to a SpigotTechPlugin built by reflection.
 */
package me.DorleTo.UltraCustomizer.base.loader;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class plugin.yml names. It builds the plugin's SpigotTechPlugin, whose constructor enables
 * it.
 */
public class SpigotLoader extends JavaPlugin {

    private SpigotTechPlugin plugin;

    @Override
    public void onEnable() {
        // LoaderUtil picks the class to build, given the expected base type and this plugin's
        // class loader.
        Class<?> techPluginClass = LoaderUtil.getTechPluginClass(SpigotTechPlugin.class, getClassLoader());

        try {
            // That class needs a public constructor taking a JavaPlugin; any reflective failure
            // stops enabling with an IllegalStateException.
            plugin = (SpigotTechPlugin) techPluginClass.getConstructor(JavaPlugin.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + techPluginClass.getName(), e);
        }
    }

    @Override
    public void onDisable() {
        plugin.disable();
    }
}
