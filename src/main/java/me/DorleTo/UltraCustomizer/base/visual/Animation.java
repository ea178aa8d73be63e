package me.DorleTo.UltraCustomizer.base.visual;

/**
 * Colour animations for item names. The result depends on the current time, so a view that is
 * built again shows the next frame; one frame lasts 100 ms. Colour codes already in the text are
 * replaced.
 */
public class Animation {

    private static final long FRAME_MILLIS = 100;
    /** Frames a fade takes to go once through all colours and back to the first. */
    private static final int FADE_FRAMES = 20;

    /**
     * Gives every character its own colour from a gradient through the colours (and back to the
     * first), which moves one character per frame across the text.
     */
    public static String wave(String text, Color... colors) {
        String plain = Text.stripColor(text);
        long frame = System.currentTimeMillis() / FRAME_MILLIS;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            builder.append(colorAt(colors, Math.floorMod(i - frame, plain.length()) / (double) plain.length()))
                    .append(plain.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Colours the whole text with one colour that fades through the colours (and back to the
     * first) over time.
     */
    public static String fading(String text, Color... colors) {
        long frame = System.currentTimeMillis() / FRAME_MILLIS;
        return colorAt(colors, Math.floorMod(frame, FADE_FRAMES) / (double) FADE_FRAMES) + Text.stripColor(text);
    }

    /**
     * The colour at a position from 0 (inclusive) to 1 (exclusive) on the cyclic gradient
     * colors[0] -> colors[1] -> ... -> colors[0].
     */
    private static Color colorAt(Color[] colors, double position) {
        double scaled = position * colors.length;
        int index = (int) scaled;
        return colors[index].mix(colors[(index + 1) % colors.length], scaled - index);
    }
}
