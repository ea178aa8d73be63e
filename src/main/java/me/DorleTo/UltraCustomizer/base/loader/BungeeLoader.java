/*
 * BungeeCord entry point that hands enabling and disabling to a BungeeTechPlugin built by
 * reflection.
 */
package me.DorleTo.UltraCustomizer.base.loader;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * The class bungee.yml names. It builds the plugin's BungeeTechPlugin, whose constructor enables
 * it.
 */
public class BungeeLoader extends Plugin {

    private BungeeTechPlugin plugin;

    @Override
    public void onEnable() {
        // LoaderUtil picks the class to build, given the expected base type and this plugin's
        // class loader.
        Class<?> techPluginClass = LoaderUtil.getTechPluginClass(BungeeTechPlugin.class, getClass().getClassLoader());

        try {
            // That class needs a public constructor taking a Plugin; any reflective failure stops
            // enabling with an IllegalStateException.
            plugin = (BungeeTechPlugin) techPluginClass.getConstructor(Plugin.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + techPluginClass.getName(), e);
        }
    }

    @Override
    public void onDisable() {
        plugin.disable();
    }
}
