package me.DorleTo.UltraCustomizer.base.dialog;

import java.util.HashMap;
import java.util.Map;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Asks a player for one line of text. The player's inventory is closed and the question is shown
 * as a title (and action bar); the next chat message of the player is the answer and is not sent
 * to the chat. onResult decides whether the answer is taken: on false the player is asked again,
 * unless a screen was opened meanwhile. Typing "cancel" ends the dialog with onClose instead. A
 * player has at most one open dialog; a new one replaces the old without an answer.
 */
public abstract class UserInput implements Listener {

    private static final Map<Player, UserInput> dialogs = new HashMap<>();

    private static final Phrase CANCEL = Phrase.create("UserInput.cancel", "Type **cancel** to cancel", Colors.GRAY, Colors.RED);

    private final Player player;
    private final SpigotTechPlugin plugin;
    private final String subTitle;

    public UserInput(Player player, SpigotTechPlugin plugin, String title, String subTitle) {
        this(player, plugin, title, subTitle, null);
    }

    public UserInput(Player player, SpigotTechPlugin plugin, Phrase title, Phrase subTitle) {
        this(player, plugin, title.get(), subTitle.get());
    }

    public UserInput(Player player, SpigotTechPlugin plugin, String title, String subTitle, String actionBar) {
        this.player = player;
        this.plugin = plugin;
        this.subTitle = subTitle;

        UserInput previous = dialogs.put(player, this);
        if (previous != null) HandlerList.unregisterAll(previous);

        plugin.getScheduler().run(player::closeInventory);

        // Stays up until the dialog ends.
        player.sendTitle(title, getSubTitle(), 10, Integer.MAX_VALUE, 10);
        if (actionBar != null) player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(actionBar));
        player.sendMessage(plugin.getPrefix() + CANCEL.get());

        Bukkit.getPluginManager().registerEvents(this, plugin.getBootstrap());
    }

    /**
     * The typed line. Returns whether it is taken; false keeps the dialog open for another line.
     */
    public abstract boolean onResult(String input);

    /**
     * The player cancelled the dialog.
     */
    public abstract void onClose(Player player);

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Hands a line typed into a dialog to it. Registered once as the plug-in starts, before the
     * plug-in's other chat listeners (such as the chat trigger of scripts, also at LOWEST), so that
     * the answer is cancelled before they see it.
     */
    public static void registerChatListener(SpigotTechPlugin plugin) {
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            public void onInputChat(AsyncPlayerChatEvent e) {
                UserInput dialog = dialogs.get(e.getPlayer());
                if (dialog != null) dialog.onInputChat(e);
            }
        }, plugin.getBootstrap());
    }

    private void onInputChat(AsyncPlayerChatEvent e) {
        e.setCancelled(true);
        String message = e.getMessage();

        // Chat may arrive off the main thread; the answer is handled on it.
        plugin.getScheduler().run(() -> answer(message));
    }

    @EventHandler
    public void onInputQuit(PlayerQuitEvent e) {
        if (e.getPlayer().equals(player)) end();
    }

    private void answer(String message) {
        // Already answered or replaced by another dialog.
        if (dialogs.get(player) != this) return;

        if (message.trim().equalsIgnoreCase("cancel")) {
            end();
            onClose(player);
            return;
        }

        // Callers that reopen their screen after taking an answer return false.
        if (onResult(message) || player.getOpenInventory().getType() != InventoryType.CRAFTING) end();
    }

    private void end() {
        HandlerList.unregisterAll(this);
        // A dialog opened by onResult keeps its title.
        if (dialogs.remove(player, this)) player.resetTitle();
    }
}
