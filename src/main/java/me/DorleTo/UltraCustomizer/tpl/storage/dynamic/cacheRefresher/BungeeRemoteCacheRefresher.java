/*
 * Refreshes caches across servers through a messaging service. sendRefreshSignal broadcasts a
 * message named after the plugin plus "-Cache", then runs the onRefresh hook and the registered
 * tasks. Receiving that same message starts the whole send again.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.dynamic.cacheRefresher;

import me.DorleTo.UltraCustomizer.base.BungeeTechPlugin;
import me.DorleTo.UltraCustomizer.base.messaging.BungeeMessagingService;
import me.DorleTo.UltraCustomizer.base.messaging.MessagingListener;
import me.DorleTo.UltraCustomizer.tpl.storage.dynamic.CacheRefresher;

public class BungeeRemoteCacheRefresher extends CacheRefresher implements MessagingListener {

    private BungeeTechPlugin plugin;
    private BungeeMessagingService service;

    public BungeeRemoteCacheRefresher(BungeeTechPlugin plugin, BungeeMessagingService service) {
        this.plugin = plugin;
        this.service = service;

        service.register(this);
    }

    @Override
    public void sendRefreshSignal() {
        service.send(plugin.getName() + "-Cache");
        onRefresh();
        refresh();
    }

    /**
     * Overwrite
     */
    public void onRefresh (){}

    @Override
    public void onMessage(String message) {
        if(message.equals(plugin.getName() + "-Cache")){
            // A received signal is sent on again as well as handled, so every receiving instance
            // also rebroadcasts the message.
            sendRefreshSignal();
        }
    }
}
