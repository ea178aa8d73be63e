/*
 * Refreshes within a single server: each refresh signal runs the registered tasks at once, and
 * every player login raises one.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.dynamic.cacheRefresher;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.tpl.storage.dynamic.CacheRefresher;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LocalRefresher extends CacheRefresher implements Listener {

    public LocalRefresher(SpigotTechPlugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin.getBootstrap());
    }

    @Override
    public void sendRefreshSignal() {
        refresh();
    }

    /**
     * HIGHEST priority makes this handler run after PlayerLoginEvent listeners with lower
     * priorities.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void join (PlayerLoginEvent e){
        sendRefreshSignal();
    }

}
