/*
 * Base for objects that unload and load a plugin, keeping the plugin passed at construction in a
 * protected field.
 */
package me.DorleTo.UltraCustomizer.base.loader.reloader;

import me.DorleTo.UltraCustomizer.base.TechPlugin;

public abstract class PluginReloader<PLUGIN extends TechPlugin<?>> {

    protected PLUGIN plugin;

    public PluginReloader(PLUGIN plugin) {
        this.plugin = plugin;
    }

    public abstract void unload();

    public abstract void load();

}
