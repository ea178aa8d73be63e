/*
 * Drives the shared server by console. A joined player without op is refused with a permission
 * message and sees no Overview. After op, the same command opens the Overview.
 */
package me.DorleTo.UltraCustomizer;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static me.DorleTo.UltraCustomizer.TestServer.viewUntil;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MainCommandTest {

    @Test
    void customizerNeedsThePermissionAndOpensTheOverview() {
        String refused = run("join Alex", "as Alex /customizer", "wait 2", "view Alex");
        assertTrue(refused.contains("permission"), refused);
        assertFalse(refused.contains("Ultra Customizer v"), refused);

        // The screen is polled with viewUntil because it may appear some ticks after the command
        // runs.
        run("op Alex", "as Alex /customizer");
        String opened = viewUntil("Alex", "Ultra Customizer v");
        assertTrue(opened.contains("Ultra Customizer v"), opened);
        assertTrue(opened.contains("Click to show Commands"), opened);
    }
}
