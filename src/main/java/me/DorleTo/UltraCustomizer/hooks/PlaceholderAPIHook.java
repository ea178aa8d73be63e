/*
 * Static switch around PlaceholderAPI: while the flag is set, text goes through percent or bracket
 * substitution and any placeholder left unresolved is then removed. While it is clear, text comes
 * back unchanged; the flag starts false and changes only through setEnabled.
 */
package me.DorleTo.UltraCustomizer.hooks;

import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPIHook {

    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([^%]+)%");
    private static final Pattern BRACKET_PLACEHOLDER_PATTERN = Pattern.compile("[{]([^{}]+)[}]");
    private static boolean enabled = false;

    private PlaceholderAPIHook() { }

    public static String replaceBracket(OfflinePlayer player, String parameter) {
        if (enabled) {
            String result = PlaceholderAPI.setBracketPlaceholders(player, parameter);
            parameter = BRACKET_PLACEHOLDER_PATTERN.matcher(result).replaceAll("");
        }
        return parameter;
    }

    public static String replace(OfflinePlayer player, String parameter) {
        if (enabled) {
            String result = PlaceholderAPI.setPlaceholders(player, parameter);
            // Tokens left unresolved are deleted: "Hi %unknown%!" becomes "Hi !". The pattern
            // needs at least one non-percent character, so "%%" stays.
            parameter = PLACEHOLDER_PATTERN.matcher(result).replaceAll("");
        }
        return parameter;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        PlaceholderAPIHook.enabled = enabled;
    }
}
