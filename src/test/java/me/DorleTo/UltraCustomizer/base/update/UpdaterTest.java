package me.DorleTo.UltraCustomizer.base.update;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static me.DorleTo.UltraCustomizer.TestServer.viewUntil;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.AppearanceRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /customizer runs Updater.check against the maker's stand-in, whose newest UltraCustomizer jar the tests put
 * into its plugins/ folder. The update itself is never taken: it would be written over the running plug-in,
 * which here is the build output (target/classes).
 */
class UpdaterTest {

    private static final File NEWEST = new File(TestServer.MAKER_FOLDER, "plugins/UpdaterTest.jar");

    @AfterEach
    void cleanUp() throws IOException {
        // Other test classes expect /customizer to open the Overview directly.
        Files.deleteIfExists(NEWEST.toPath());
        AppearanceRegistry registry = TestServer.plugin().getAppearanceRegistry();
        if (!registry.isUpdaterEnabled()) registry.toggleUpdater();
    }

    @Test
    void anOlderVersionIsOfferedTheUpdateAndCancellingOpensTheOverview() throws IOException {
        newest("99.0.0");
        run("join UpdaterTestOld", "op UpdaterTestOld", "as UpdaterTestOld /customizer");

        String offer = strip(viewUntil("UpdaterTestOld", "Update to 99.0.0?"));
        assertTrue(offer.contains("11: EMERALD_BLOCK x1 \"Confirm\"") && offer.contains("15: REDSTONE_BLOCK x1 \"Cancel\""), offer);

        run("click UpdaterTestOld 15");
        assertOverview("UpdaterTestOld");
    }

    @Test
    void anUpdateTheServerNoLongerHasFailsAndOpensTheOverview() throws IOException {
        newest("98.0.0");
        run("join UpdaterTestGone", "op UpdaterTestGone", "as UpdaterTestGone /customizer");
        String offer = viewUntil("UpdaterTestGone", "Update to 98.0.0?");
        assertTrue(offer.contains("Update to 98.0.0?"), offer);

        // Withdrawn before it is taken: the server refuses the update request, so nothing is downloaded.
        Files.delete(NEWEST.toPath());
        run("click UpdaterTestGone 11");
        assertOverview("UpdaterTestGone");
        assertTrue(TestServer.SERVER.player("UpdaterTestGone").printed().stream()
                .anyMatch(line -> strip(line).contains("The update failed")));
    }

    @Test
    void theNewestVersionGoesStraightToTheOverview() throws IOException {
        newest(TestServer.plugin().getVersion());
        run("join UpdaterTestNewest", "op UpdaterTestNewest", "as UpdaterTestNewest /customizer");
        assertOverview("UpdaterTestNewest");
    }

    @Test
    void aSwitchedOffUpdaterDoesNotCheck() throws IOException {
        run("join UpdaterTestOff", "op UpdaterTestOff", "as UpdaterTestOff /customizer");
        assertOverview("UpdaterTestOff");

        // Settings (slot 46), then the Customisation pane's updater button (slot 23).
        run("click UpdaterTestOff 45", "wait 2", "click UpdaterTestOff 22");
        String pane = strip(viewUntil("UpdaterTestOff", "Enable"));
        assertTrue(pane.contains("Click to Enable ingame Updater"), pane);

        newest("99.0.0");
        run("close UpdaterTestOff", "as UpdaterTestOff /customizer");
        assertOverview("UpdaterTestOff");
    }

    /**
     * Makes the maker's stand-in offer an UltraCustomizer jar of this version as the newest.
     */
    private static void newest(String version) throws IOException {
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(NEWEST.toPath()))) {
            out.putNextEntry(new ZipEntry("plugin.yml"));
            out.write(("name: UltraCustomizer\nversion: " + version + "\n").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    /**
     * The Overview opens (an offer instead would never turn into it without a click).
     */
    private static void assertOverview(String player) {
        String view = viewUntil(player, "Ultra Customizer v");
        assertTrue(view.contains("Ultra Customizer v"), view);
    }

    private static String strip(String text) {
        return text.replaceAll("§.", "");
    }
}
