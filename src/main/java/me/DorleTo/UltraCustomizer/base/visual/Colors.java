/*
 * Holds shared colour constants, each built once when the class is first loaded. The upper-case
 * ones come from a ChatColor and concatenate as its short two-character code, while the mixed-case
 * ones are parsed from hex and concatenate as the long per-digit form, so GOLD and Gold give
 * different codes.
 */
package me.DorleTo.UltraCustomizer.base.visual;

import net.md_5.bungee.api.ChatColor;

/**
 * Named colours. The upper-case names are Minecraft's own chat colours; the mixed-case names are
 * the web colours of the same name.
 */
public class Colors {

    public static final Color AQUA = Color.from(ChatColor.AQUA);
    public static final Color DARK_GRAY = Color.from(ChatColor.DARK_GRAY);
    public static final Color GOLD = Color.from(ChatColor.GOLD);
    public static final Color GRAY = Color.from(ChatColor.GRAY);
    public static final Color GREEN = Color.from(ChatColor.GREEN);
    public static final Color RED = Color.from(ChatColor.RED);
    public static final Color WHITE = Color.from(ChatColor.WHITE);
    public static final Color YELLOW = Color.from(ChatColor.YELLOW);

    /**
     * Each hex string needs its leading '#', because Color.from drops the first character before
     * parsing the six digits in base 16.
     */
    public static final Color Cyan = Color.from("#00ffff");
    public static final Color DarkCyan = Color.from("#008b8b");
    public static final Color Gold = Color.from("#ffd700");
    public static final Color Gray = Color.from("#808080");
    public static final Color Green = Color.from("#008000");
    public static final Color HotPink = Color.from("#ff69b4");
    public static final Color LightPink = Color.from("#ffb6c1");
    public static final Color Magenta = Color.from("#ff00ff");
    public static final Color Red = Color.from("#ff0000");
}
