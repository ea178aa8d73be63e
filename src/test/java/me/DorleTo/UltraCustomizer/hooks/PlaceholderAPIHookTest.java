/*
 * Checks with a null player that replace removes unknown %…% placeholders and replaceBracket
 * removes unknown {…} placeholders, but only while the hook is enabled.
 */
package me.DorleTo.UltraCustomizer.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlaceholderAPIHookTest {

    /**
     * The state is read when each test instance is created and written back after the test, so
     * other tests see the hook as it was.
     */
    private final boolean enabled = PlaceholderAPIHook.isEnabled();

    @AfterEach
    void restore() {
        PlaceholderAPIHook.setEnabled(enabled);
    }

    @Test
    void unresolvedPlaceholdersAreRemovedOnlyWhileEnabled() {
        PlaceholderAPIHook.setEnabled(false);
        assertEquals("%unknown% left", PlaceholderAPIHook.replace(null, "%unknown% left"));
        PlaceholderAPIHook.setEnabled(true);
        assertEquals(" left", PlaceholderAPIHook.replace(null, "%unknown% left"));
        assertEquals("Hi ", PlaceholderAPIHook.replaceBracket(null, "Hi {unknown}"));
    }
}
