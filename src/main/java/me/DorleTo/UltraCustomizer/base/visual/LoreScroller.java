/*
 * Returns a window of lore lines that shifts one line every 150 milliseconds since start, so long
 * lore appears to scroll.
 */
package me.DorleTo.UltraCustomizer.base.visual;

import java.util.ArrayList;
import java.util.List;

public class LoreScroller {

    public static List<String> scroller(List<String> lore, int shown, long start) {
        if (lore.size() <= shown) {
            return lore;
        } else {
            List<String> list = new ArrayList<>();
            // Repeating the lore lets the window wrap past the last line back to the first.
            list.addAll(lore);
            list.addAll(lore);
            list.addAll(lore);
            long time = System.currentTimeMillis() - start;
            // Example: 1000 ms elapsed gives step 6, and with 5 lines the offset is 1.
            int currentOffset = Math.round(time / 150L) % lore.size();
            return list.subList(currentOffset, currentOffset + shown);
        }
    }
}
