/*
 * Lets one player pick a block in the world by left-clicking it, then hands the block to a
 * callback. The constructor closes the player's inventory through the plugin scheduler, schedules
 * an instruction title and registers this object as an event listener. pick() and leave() both end
 * in close(). close() unregisters the listener, cancels the pending title task and clears the
 * title.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.reflection.titleAndActionbar.Title;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BlockPicker implements Listener {

    private Player player;
    private Callback<Object> callback;
    private BukkitTask titleTask;

    private final static Phrase GET_TITLE = Phrase.create("BlockPicker.title", "Left Click a Block to select it", Colors.GRAY);

    public BlockPicker(Player player, UltraCustomizer plugin, String title, Callback<Object> callback) {
        this.player = player;
        this.callback = callback;

        plugin.getScheduler().run(player::closeInventory);

        titleTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Sent 20 ticks later, unless close() has cancelled it by then. Its stay time of
                // Integer.MAX_VALUE keeps it up until close() clears it.
                Title.sendTitle(player, 0, Integer.MAX_VALUE, 0, ChatColor.AQUA + title, GET_TITLE.get());
            }
        }.runTaskLater(plugin.getBootstrap(), 20L);

        Bukkit.getPluginManager().registerEvents(this, plugin.getBootstrap());
    }

    @EventHandler
    public void pick(PlayerInteractEvent e) {
        // Events of every player reach this listener, so events from other players are ignored.
        if (!e.getPlayer().equals(player)) return;

        if (e.getAction() != Action.LEFT_CLICK_BLOCK) return;

        // Cancelling keeps the click from acting on the block as it normally would.
        e.setCancelled(true);
        callback.run(e.getClickedBlock());
        close();
    }

    @EventHandler
    public void leave(PlayerQuitEvent e) {
        // Quitting ends the pick without running the callback, so neither the listener nor the
        // title task is left behind.
        if (e.getPlayer().equals(player)) close();
    }

    public void close() {
        HandlerList.unregisterAll(this);
        titleTask.cancel();
        Title.clearTitle(player);
    }
}
