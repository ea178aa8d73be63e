/*
 * Drives the prefix button of the Customisation pane through console lines on the shared test
 * server and checks what the plug-in's getPrefix returns. Each test joins an op, waits for the
 * Overview, opens Settings at raw slot 45, then clicks raw slot 20. The registry hooks reset and
 * re-enable the prefix before and after every test.
 */
package me.DorleTo.UltraCustomizer.base.views.settings;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.AppearanceRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The prefix button (model slot 21, raw 20) of the Customisation pane, the first tab of the Overview's settings.
 * The prefix is reset and enabled around each test, as other test classes read it.
 */
class CustomisationPaneTest {

    private static final String P = "CustomisationPaneTest";
    private static final String DEFAULT = "§9Ultra Customizer> ";

    private final AppearanceRegistry registry = TestServer.plugin().getAppearanceRegistry();

    @BeforeEach
    @AfterEach
    void defaultPrefix() {
        registry.resetPrefix();
        registry.enablePrefix();
    }

    private static void openSettings() {
        run("join " + P, "op " + P, "as " + P + " /customizer");
        String view = "";
        // Polls the Overview up to 100 times, two ticks apart; it ends quietly if the title never
        // shows, and a later assertion then fails.
        for (int i = 0; i < 100 && !view.contains("Ultra Customizer v"); i++) view = run("wait 2", "view " + P);
        run("click " + P + " 45", "wait 3");
    }

    @Test
    void theTypedPrefixIsWhatGetPrefixGives() {
        openSettings();
        // The typed text uses &6 and ends in two spaces; the assertion expects §6 in its place and
        // a single trailing space.
        run("click " + P + " 20", "wait 2", "chat " + P + " &6CustomisationPaneTest>  ", "wait 3");

        assertEquals("§6CustomisationPaneTest> ", TestServer.plugin().getPrefix());
    }

    @Test
    void aModifiedPrefixIsResetAndQDisablesItUntilTheNextClick() {
        registry.setPrefix("§6CustomisationPaneTest>");
        openSettings();

        // On a modified prefix a plain click restores DEFAULT, DROP (Q) disables it so getPrefix
        // gives "", and the next plain click brings DEFAULT back.
        run("click " + P + " 20", "wait 6");
        assertEquals(DEFAULT, TestServer.plugin().getPrefix());

        run("click " + P + " 20 DROP", "wait 6");
        assertEquals("", TestServer.plugin().getPrefix());

        run("click " + P + " 20", "wait 6");
        assertEquals(DEFAULT, TestServer.plugin().getPrefix());
    }
}
