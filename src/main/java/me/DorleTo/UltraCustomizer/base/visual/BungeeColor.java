/*
 * Converts a hex color code into the text form of the matching BungeeCord chat color.
 */
package me.DorleTo.UltraCustomizer.base.visual;

import net.md_5.bungee.api.ChatColor;

public class BungeeColor {

    public static String colorOf(String hexCode){
        return ChatColor.of(hexCode)+"";
    }
}
