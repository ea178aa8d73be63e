/*
 * Delays outgoing refresh signals and merges them. sendRefreshSignal only queues a broadcast one
 * second ahead. FAST update events and player joins send the broadcast once that time has passed.
 * Local tasks run only when the plugin's cache message is received, not when it is sent.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.dynamic.cacheRefresher;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.messaging.MessagingListener;
import me.DorleTo.UltraCustomizer.base.messaging.SpigotMessagingService;
import me.DorleTo.UltraCustomizer.tpl.storage.dynamic.CacheRefresher;
import me.DorleTo.UltraCustomizer.tpl.task.UpdateEvent;
import me.DorleTo.UltraCustomizer.tpl.task.UpdateTime;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class SpigotRemoteCacheRefresher extends CacheRefresher implements MessagingListener, Listener {

    private SpigotTechPlugin plugin;
    private SpigotMessagingService service;
    /**
     * Zero means nothing is queued; otherwise this is the millisecond time after which the
     * broadcast may be sent.
     */
    private long queuedRefreshTime;

    public SpigotRemoteCacheRefresher(SpigotTechPlugin plugin, SpigotMessagingService service) {
        this.plugin = plugin;
        this.service = service;

        service.register(this);
        Bukkit.getPluginManager().registerEvents(this, plugin.getBootstrap());
    }

    @EventHandler
    public void refreshExecutor (UpdateEvent e){
        if(e.getUpdateTime() != UpdateTime.FAST) return;

        refreshCacheIfNeeded();
    }

    @EventHandler
    public void login (PlayerJoinEvent e){
        refreshCacheIfNeeded();
    }

    private void refreshCacheIfNeeded (){
        if(queuedRefreshTime != 0 && queuedRefreshTime < System.currentTimeMillis())
            if(service.send(plugin.getName() + "-Cache")){
                // The time is cleared only after a successful send, so a failed send is tried
                // again on the next FAST event or join.
                queuedRefreshTime = 0;
            }
    }

    @Override
    public void onMessage(String message) {
        if(message.equals(plugin.getName() + "-Cache")){
            refresh();
        }
    }

    @Override
    public void sendRefreshSignal() {
        // Repeated signals push the time forward: signals at 5000 and 5400 ms leave a single send
        // queued for after 6400.
        queuedRefreshTime = System.currentTimeMillis() + 1000 ;
    }

}
