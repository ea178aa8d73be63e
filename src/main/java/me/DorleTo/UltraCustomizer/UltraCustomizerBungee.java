/*
 * Proxy-side entry point for BungeeCord: enabling it only starts a BungeeSyncingAgent, and
 * disabling does nothing.
 */
package me.DorleTo.UltraCustomizer;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;
import me.DorleTo.UltraCustomizer.base.storage.syncing.BungeeSyncingAgent;

import net.md_5.bungee.api.plugin.Plugin;

public class UltraCustomizerBungee extends BungeeTechPlugin {

    public UltraCustomizerBungee(Plugin plugin) {
        super(plugin);
    }

    @Override
    protected void onEnable() {
        new BungeeSyncingAgent(this);
    }

    @Override
    protected void onDisable() {

    }
}
