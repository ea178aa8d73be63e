package me.DorleTo.UltraCustomizer.base.legacy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;

public class Tools {

    /**
     * Turns '&' colour codes into '§' codes.
     */
    public static String c(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Splits before each upper-case letter that follows a lower-case one: "UltraCustomizer" gives
     * "Ultra", "Customizer".
     */
    public static String[] splitCamelCase(String text) {
        return text.split("(?<=\\p{Ll})(?=\\p{Lu})");
    }

    /**
     * A constant's name as words: CHEST_MINECART gives "Chest Minecart".
     */
    public static String getEnumName(Enum<?> value) {
        List<String> words = new ArrayList<>();
        for (String word : value.name().toLowerCase(Locale.ROOT).split("_")) {
            if (!word.isEmpty()) words.add(Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return String.join(" ", words);
    }

    /**
     * A number of seconds, e.g. a script cooldown, as "1h 2m 3s".
     */
    public static String getTimeString(long seconds) {
        return getTimeString(seconds, TimeUnit.SECONDS);
    }

    public static String getTimeString(long time, TimeUnit unit) {
        return getTimeString(time, unit, Integer.MAX_VALUE);
    }

    /**
     * The time as days, hours, minutes and seconds, leaving out units that are 0 and showing at
     * most the given number of the largest ones: 3723 seconds with 2 parts gives "1h 2m". Parts of
     * a second count as a whole second, so a wait of 2.5 s shows as "3s".
     */
    public static String getTimeString(long time, TimeUnit unit, int parts) {
        long seconds = (unit.toMillis(time) + 999) / 1000;
        long[] amounts = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
        String[] units = {"d", "h", "m", "s"};
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < amounts.length && shown.size() < parts; i++) {
            if (amounts[i] != 0) shown.add(amounts[i] + units[i]);
        }
        return shown.isEmpty() ? "0s" : String.join(" ", shown);
    }

    /**
     * Server ticks with the time they take at 20 ticks a second: 30 gives "30 Ticks (1.5s)".
     */
    public static String getTicksString(long ticks) {
        return ticks + " Ticks (" + BigDecimal.valueOf(ticks).divide(BigDecimal.valueOf(20)).stripTrailingZeros().toPlainString() + "s)";
    }

    /**
     * A number with thousands separators: 1234567 gives "1,234,567".
     */
    public static String getNumberString(long number) {
        return String.format(Locale.ROOT, "%,d", number);
    }
}
