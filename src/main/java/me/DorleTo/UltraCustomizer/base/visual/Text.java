package me.DorleTo.UltraCustomizer.base.visual;

import net.md_5.bungee.api.ChatColor;

public class Text {

    /**
     * Turns '&' colour codes into '§' codes, e.g. "&aHi" becomes "§aHi".
     */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static String stripColor(String text) {
        return ChatColor.stripColor(text);
    }
}
