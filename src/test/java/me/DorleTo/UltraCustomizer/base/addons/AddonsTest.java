/*
 * Drives the addon screens end to end on the shared server. Each test compiles a one-element addon
 * jar at run time and places it either in the cloud folder the loopback maker server offers or
 * straight in the plug-in's Addons folder. It then clicks as a player and polls the printed
 * screen, the player's chat and ElementRegistration until the addon is installed or uninstalled.
 * The polling helpers advance the server in 2-tick steps and fail with the last screen once their
 * limit runs out. cleanUp deletes the jars after all tests because the server and its folders
 * outlive each test.
 */
package me.DorleTo.UltraCustomizer.base.addons;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AddonsTest {

    /**
     * JUnit gives each test its own temporary folder here for the addon sources and class files;
     * the jars themselves are written elsewhere.
     */
    @TempDir
    Path build;

    @AfterAll
    static void cleanUp() throws IOException {
        // deleteIfExists tolerates absent files, since a test may fail before writing its jar, and
        // the uninstall test deletes its own.
        Files.deleteIfExists(new File(TestServer.MAKER_FOLDER, "addons/AddonsTestCloud.jar").toPath());
        Files.deleteIfExists(new File(TestServer.dataFolder(), "Addons/AddonsTestCloud.jar").toPath());
        Files.deleteIfExists(new File(TestServer.dataFolder(), "Addons/AddonsTestLocal.jar").toPath());
    }

    @Test
    void theCloudsAddonIsListedAndItsDownloadRegistersItsElement() throws IOException {
        File addonsFolder = new File(TestServer.dataFolder(), "Addons");
        // The jar goes into the maker folder's addons directory, which the loopback maker server
        // offers as the addon cloud.
        addon(new File(TestServer.MAKER_FOLDER, "addons/AddonsTestCloud.jar"), "AddonsTestCloud");

        openAddons("AddonsTestCloudAdmin");
        // The cloud's list is fetched again every minute: the addon shows up in the open screen by then.
        String screen = waitForView("AddonsTestCloudAdmin", 1500, view -> view.contains("AddonsTestCloud"));
        assertTrue(screen.contains("Addon Cloud: Online"), screen);

        // The clicked slot is read from the screen just waited for, so the test does not depend on
        // where the list places the addon.
        run("click AddonsTestCloudAdmin " + slotOf(screen, "AddonsTestCloud"));
        waitFor(100, () -> TestServer.SERVER.player("AddonsTestCloudAdmin").printed().stream()
                .anyMatch(line -> line.contains("Downloaded") && line.contains("AddonsTestCloud")));
        assertTrue(new File(addonsFolder, "AddonsTestCloud.jar").isFile());

        // AddonLoader finds the file within 20 ticks and registers the addon's element.
        waitFor(60, () -> ElementRegistration.getElementFromName("AddonsTestCloudElement") != null);
        // One line must hold the name, the author written into addon.yml and the installed state
        // together, so the entry as it was before the download does not satisfy it.
        waitForView("AddonsTestCloudAdmin", 20, view -> view.lines().anyMatch(line -> line.contains("AddonsTestCloud")
                && line.contains("Author: AddonsTest") && line.contains("Installed and loaded")));
    }

    @Test
    void removingTheAddonFileUnregistersItsElement() throws IOException {
        File jar = new File(TestServer.dataFolder(), "Addons/AddonsTestLocal.jar");
        // This jar skips the cloud and goes straight into the plug-in's Addons folder.
        addon(jar, "AddonsTestLocal");
        waitFor(60, () -> ElementRegistration.getElementFromName("AddonsTestLocalElement") != null);

        openAddons("AddonsTestLocalAdmin");
        String screen = waitForView("AddonsTestLocalAdmin", 20, view -> view.contains("AddonsTestLocal"));
        run("click AddonsTestLocalAdmin " + slotOf(screen, "AddonsTestLocal"));
        waitForView("AddonsTestLocalAdmin", 20, view -> view.startsWith("Uninstall AddonsTestLocal?"));
        // After the click on slot 11 of the confirmation screen and a 2-tick wait, the jar must
        // already be deleted; unregistering the element may take longer, hence the poll below.
        run("click AddonsTestLocalAdmin 11", "wait 2");

        assertFalse(jar.exists());
        waitFor(60, () -> ElementRegistration.getElementFromName("AddonsTestLocalElement") == null);
        assertTrue(TestServer.SERVER.player("AddonsTestLocalAdmin").printed().stream()
                .anyMatch(line -> line.contains("Uninstalled")));
        waitForView("AddonsTestLocalAdmin", 20, view -> view.startsWith("Overview > Addons") && !view.contains("AddonsTestLocal"));
    }

    /**
     * Opens the Overview with /customizer, then its Addons button (slot 47).
     */
    private static String openAddons(String player) {
        // Join and op come first because /customizer refuses a player without permission.
        run("join " + player, "op " + player, "as " + player + " /customizer");
        waitForView(player, 200, view -> view.startsWith("Ultra Customizer v"));
        // The click goes to the Overview just confirmed open, and the wait after it checks that
        // the Addons screen replaced it.
        run("click " + player + " 46");
        return waitForView(player, 20, view -> view.startsWith("Overview > Addons"));
    }

    /**
     * An addon jar as an addon author builds it: an addon.yml and one element class, NAME + "Element".
     */
    private void addon(File jar, String name) throws IOException {
        // The class name is also what getName and getInternalName return, so the tests find the
        // element in ElementRegistration by NAME + "Element".
        String element = name + "Element";
        Path source = build.resolve(name + "/addonstest/" + element + ".java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, """
                package addonstest;

                import me.DorleTo.UltraCustomizer.UltraCustomizer;
                import me.DorleTo.UltraCustomizer.base.item.XMaterial;
                import me.DorleTo.UltraCustomizer.scriptSystem.objects.*;

                public class ELEMENT extends Element {
                    public ELEMENT(UltraCustomizer plugin) { super(plugin); }
                    public String getName() { return "ELEMENT"; }
                    public String getInternalName() { return "ELEMENT"; }
                    public boolean isHidingIfNotCompatible() { return false; }
                    public XMaterial getMaterial() { return XMaterial.PAPER; }
                    public String[] getDescription() { return new String[0]; }
                    public Argument[] getArguments(ElementInfo info) { return new Argument[0]; }
                    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) { return new OutcomingVariable[0]; }
                    public Child[] getConnectors(ElementInfo info) { return new Child[0]; }
                    public void run(ElementInfo info, ScriptInstance instance) { }
                }
                """.replace("ELEMENT", element));
        // The system compiler returns 0 on success; compiling against the test's own class path
        // gives the source the plug-in's Element types.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", build.resolve(name).toString(), "-cp", System.getProperty("java.class.path"), source.toString()));

        // The ".part" file sits in the jar's target folder, so the move below stays within one
        // folder.
        Path written = new File(jar.getParentFile(), jar.getName() + ".part").toPath();
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(written))) {
            // This author value is what the cloud test later expects on the Addons screen.
            entry(out, "addon.yml", ("name: " + name + "\nversion: 1.0\nauthor: AddonsTest\n").getBytes(StandardCharsets.UTF_8));
            entry(out, "addonstest/" + element + ".class", Files.readAllBytes(build.resolve(name + "/addonstest/" + element + ".class")));
        }
        // Moved in whole, so a folder being polled never holds half a jar.
        Files.move(written, jar.toPath());
    }

    private static void entry(JarOutputStream out, String name, byte[] bytes) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(bytes);
        out.closeEntry();
    }

    /**
     * Views the player's screen every 2 ticks until it matches (colours stripped), for at most maxTicks.
     */
    private static String waitForView(String player, int maxTicks, Predicate<String> matches) {
        String view = "";
        // With steps of 2, a limit of 20 gives 11 views, at 0, 2, … 20, each after a 2-tick wait,
        // so up to 22 ticks pass.
        for (int ticks = 0; ticks <= maxTicks; ticks += 2) {
            // what the view printed, without the chat and log lines printed meanwhile
            view = run("wait 2", "view " + player).replaceAll("§.", "").lines()
                    .filter(line -> !line.startsWith("[")).reduce("", (a, b) -> a + b + "\n");
            if (matches.test(view)) return view;
        }
        // fail always throws; its generic return type only lets it stand as the return value.
        return fail("The screen did not show what was expected:\n" + view);
    }

    private static void waitFor(int maxTicks, BooleanSupplier condition) {
        // The condition is checked before each wait, so one that already holds costs no tick; the
        // assertion checks it once more after the last wait.
        for (int ticks = 0; ticks <= maxTicks && !condition.getAsBoolean(); ticks += 2) run("wait 2");
        assertTrue(condition.getAsBoolean(), "not reached within " + maxTicks + " ticks");
    }

    /**
     * The raw slot of the first item whose name or lore holds the text.
     */
    private static int slotOf(String screen, String text) {
        // Only lines shaped "<digits>: text" are item lines; for "12: AddonsTestCloud" the slot
        // returned is 12.
        String line = screen.lines().filter(l -> l.matches("\\d+: .*") && l.contains(text)).findFirst().orElse(null);
        assertNotNull(line, screen);
        return Integer.parseInt(line.substring(0, line.indexOf(':')));
    }
}
