/*
 * Ties the reloader to the proxy plugin type; here both unload and load are empty bodies that do
 * nothing.
 */
package me.DorleTo.UltraCustomizer.base.loader.reloader;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;

public class BungeePluginReloader extends PluginReloader<BungeeTechPlugin> {

    public BungeePluginReloader(BungeeTechPlugin plugin) {
        super(plugin);
    }

    @Override
    public void unload() {
    }

    @Override
    public void load() {
    }

}
