/*
 * Shows and clears titles on a player's screen.
 */
package me.DorleTo.UltraCustomizer.base.reflection.titleAndActionbar;

import org.bukkit.entity.Player;

/**
 * Titles through the server's own title API. Times are in ticks.
 */
public class Title {

    public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
        // Bukkit takes the texts first and the three times after, the reverse of this method's
        // order.
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }

    public static void sendFullTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
        sendTitle(player, fadeIn, stay, fadeOut, title, subtitle);
    }

    public static void clearTitle(Player player) {
        // Removes the shown title and subtitle and resets the times.
        player.resetTitle();
    }
}
