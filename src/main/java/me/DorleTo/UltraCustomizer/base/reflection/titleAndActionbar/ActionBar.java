/*
 * Sends a player a message shown above the hotbar instead of in chat.
 */
package me.DorleTo.UltraCustomizer.base.reflection.titleAndActionbar;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Action bar messages through the server's chat component API.
 */
public class ActionBar {

    public ActionBar(SpigotTechPlugin plugin) {
    }

    public void sendActionBar(Player player, String message) {
        // Legacy § colour codes in the message are turned into chat components first.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }
}
