package me.DorleTo.UltraCustomizer.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlaceholderAPIHookTest {

    @AfterEach
    void disable() {
        PlaceholderAPIHook.setEnabled(false);
    }

    @Test
    void unresolvedPlaceholdersAreRemovedOnlyWhileEnabled() {
        assertEquals("%unknown% left", PlaceholderAPIHook.replace(null, "%unknown% left"));
        PlaceholderAPIHook.setEnabled(true);
        assertEquals(" left", PlaceholderAPIHook.replace(null, "%unknown% left"));
        assertEquals("Hi ", PlaceholderAPIHook.replaceBracket(null, "Hi {unknown}"));
    }
}
