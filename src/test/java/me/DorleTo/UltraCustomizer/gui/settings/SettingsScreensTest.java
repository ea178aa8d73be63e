/*
 * Checks two Overview settings through the screens: the GUI update interval, typed in chat, and
 * the language list, which is fed by a properties file in the data folder. settings() opens the
 * Customisation pane for a new op, and until() waits for a text to appear on that player's screen.
 * The values changed here are global, so defaults() puts the interval, the language and the file
 * back after every test.
 */
package me.DorleTo.UltraCustomizer.gui.settings;

import static me.DorleTo.UltraCustomizer.TestServer.until;
import static me.DorleTo.UltraCustomizer.TestServer.slot;
import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.AppearanceRegistry;
import me.DorleTo.UltraCustomizer.base.translations.TranslationManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Overview's settings (job A22): the Customisation pane's GUI update interval and the Language pane. The
 * prefix, the updater switch and the MySQL pane have their own tests. Interval and language are put back after
 * each test, as every screen reads them.
 */
class SettingsScreensTest {

    /**
     * Serves as the prefix of each player name and as the name of the language file, so the file
     * shows up in the list as "SettingsScreensTest".
     */
    private static final String P = "SettingsScreensTest";

    /**
     * The file name without ".properties" is the language name that the pane lists and that
     * getSelectedLanguage returns.
     */
    private static File language() {
        return new File(TestServer.dataFolder(), "languages/" + P + ".properties");
    }

    @AfterEach
    void defaults() throws IOException {
        AppearanceRegistry registry = TestServer.plugin().getAppearanceRegistry();
        // Both resets are guarded, so a test that changed nothing leaves the registry and the
        // translations untouched.
        if (registry.isGuiUpdateIntervalModified()) registry.resetGuiUpdateInterval();
        TranslationManager translations = TestServer.plugin().getTranslationManager();
        if (!translations.getSelectedLanguage().equals("English")) translations.setSelectedLanguage("English");
        Files.deleteIfExists(language().toPath());
    }

    /** /customizer, then the Overview's Settings button (model slot 46): the Customisation pane. */
    private static String settings(String player) {
        run("join " + player, "op " + player, "as " + player + " /customizer");
        until(player, "Ultra Customizer v");
        // The Settings button is clicked as slot 45 in the view's numbering.
        run("click " + player + " 45");
        return until(player, "Settings > Customisation");
    }

    @Test
    void theGuiUpdateIntervalIsTypedKeptInRangeAndReset() {
        String admin = P + "Interval";
        String pane = settings(admin);
        // The default interval is 5 ticks, and the lore offers a change rather than a reset.
        assertTrue(pane.contains("24: CLOCK x1 \"GUI Update Interval\" | Left Click to change the GUI update interval |  | Interval: 5 ticks"), pane);

        run("click " + admin + " 24", "wait 2", "chat " + admin + " 50");
        // The typed 50 is shown as 20, so values above 20 are lowered to 20; once the interval is
        // changed, the lore switches to a reset.
        pane = until(admin, "Interval: 20 ticks");
        assertTrue(pane.contains("Left Click to reset the GUI update interval"), pane);
        assertEquals(20, TestServer.plugin().getAppearanceRegistry().getGuiUpdateInterval());

        // A second click on the modified setting resets it, bringing the interval from 20 back to
        // 5.
        run("click " + admin + " 24");
        until(admin, "Interval: 5 ticks");
        assertEquals(5, TestServer.plugin().getAppearanceRegistry().getGuiUpdateInterval());
    }

    @Test
    void textThatIsNoNumberLeavesTheIntervalDialogOpenForANumber() {
        String admin = P + "NoNumber";
        settings(admin);

        // A non-number must not throw; the dialog keeps waiting, so the next chat line, 7, is
        // still taken as the answer.
        String printed = run("click " + admin + " 24", "wait 2", "chat " + admin + " abc", "wait 2");
        assertFalse(printed.contains("Exception"), printed);

        run("chat " + admin + " 7");
        until(admin, "Interval: 7 ticks");
        assertEquals(7, TestServer.plugin().getAppearanceRegistry().getGuiUpdateInterval());
    }

    @Test
    void aLanguageFileIsListedAndChoosingItTranslatesTheScreens() throws IOException {
        Files.createDirectories(language().getParentFile().toPath());
        // The two keys give "Phrases: 2" and replace the two breadcrumb titles, so "Settings >
        // Language" becomes "SettingsScreensTest Einstellungen > SettingsScreensTest Sprache".
        Files.writeString(language().toPath(), "SettingsView.title=" + P + " Einstellungen\nlanguagePane.title=" + P + " Sprache\n", StandardCharsets.UTF_8);
        String admin = P + "Language";
        settings(admin);

        run("click " + admin + " 4");
        String pane = until(admin, "\"" + P + "\"");
        assertTrue(pane.startsWith("Settings > Language\n") && pane.contains("\"English\" | Selected"), pane);
        assertTrue(pane.contains("\"" + P + "\" | Click to select this language |  | Phrases: 2"), pane);

        run("click " + admin + " " + slot(pane, "\"" + P + "\""));
        pane = until(admin, P + " Einstellungen > " + P + " Sprache\n");
        assertTrue(pane.contains("\"" + P + "\" | Selected"), pane);
        assertEquals(P, TestServer.plugin().getTranslationManager().getSelectedLanguage());

        // Choosing English from the translated pane must bring the untranslated titles back.
        run("click " + admin + " " + slot(pane, "\"English\""));
        assertTrue(until(admin, "Settings > Language\n").contains("\"English\" | Selected"));
    }
}
