/*
 * Holds the main accent color, parsed once from a hex string.
 */
package me.DorleTo.UltraCustomizer;

import me.DorleTo.UltraCustomizer.base.visual.Color;

public class ColorPalette {

    public static final Color MAIN = Color.from("#c55ffc");

}
