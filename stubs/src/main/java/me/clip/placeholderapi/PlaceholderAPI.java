// Stand-in for PlaceholderAPI (me.clip.placeholderapi.PlaceholderAPI): only the members this project calls.
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.OfflinePlayer;

/**
 * Expands the placeholders it knows (%player_name%, or {player_name} in the bracket form) and
 * leaves every other token as it is.
 */
public final class PlaceholderAPI {

    private static final Pattern PERCENT_PATTERN = Pattern.compile("%([^%]+)%");
    private static final Pattern BRACKET_PATTERN = Pattern.compile("[{]([^{}]+)[}]");

    private PlaceholderAPI() { }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return set(PERCENT_PATTERN, player, text);
    }

    public static String setBracketPlaceholders(OfflinePlayer player, String text) {
        return set(BRACKET_PATTERN, player, text);
    }

    private static String set(Pattern pattern, OfflinePlayer player, String text) {
        if (text == null) { return null; }

        return pattern.matcher(text).replaceAll(match -> {
            String value = resolve(player, match.group(1));
            return Matcher.quoteReplacement(value == null ? match.group() : value);
        });
    }

    /** The value of a placeholder, or null when it is unknown or has no value for this player. */
    private static String resolve(OfflinePlayer player, String placeholder) {
        if (player != null && placeholder.equalsIgnoreCase("player_name")) {
            return player.getName();
        }

        return null;
    }
}
