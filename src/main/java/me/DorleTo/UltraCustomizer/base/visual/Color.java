package me.DorleTo.UltraCustomizer.base.visual;

import net.md_5.bungee.api.ChatColor;

/**
 * A chat colour. Concatenated into a String it gives its colour code, so
 * {@code Colors.RED + "text"} colours the text.
 */
public class Color {

    private final int rgb;
    private final String code;

    private Color(int rgb, String code) {
        this.rgb = rgb;
        this.code = code;
    }

    /**
     * Parses a hex colour such as "#c55ffc" into its §x§r§r§g§g§b§b code.
     */
    public static Color from(String hex) {
        return new Color(Integer.parseInt(hex.substring(1), 16), BungeeColor.colorOf(hex));
    }

    /**
     * One of Minecraft's 16 named colours, keeping its short code (e.g. §7 for GRAY).
     */
    static Color from(ChatColor color) {
        return new Color(color.getColor().getRGB() & 0xFFFFFF, color.toString());
    }

    /**
     * The colour a fraction of the way from this colour to the other one, e.g. 0.5 is halfway.
     */
    Color mix(Color other, double fraction) {
        int red = mix((rgb >> 16) & 0xFF, (other.rgb >> 16) & 0xFF, fraction);
        int green = mix((rgb >> 8) & 0xFF, (other.rgb >> 8) & 0xFF, fraction);
        int blue = mix(rgb & 0xFF, other.rgb & 0xFF, fraction);
        return from(String.format("#%02x%02x%02x", red, green, blue));
    }

    private static int mix(int from, int to, double fraction) {
        return (int) Math.round(from + (to - from) * fraction);
    }

    @Override
    public String toString() {
        return code;
    }
}
