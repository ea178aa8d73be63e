/*
 * Opens /customizer as a fresh op on the shared test server and drives the Overview and its folder
 * screens with console clicks and chat lines, then checks both the screen text and the plug-in's
 * Folder objects. Screens are read as text whose item lines start with a raw slot number.
 * TestServer.until waits for a player's screen to show a phrase, so each click is followed by
 * waiting for the next screen. Every folder made here is named with the class prefix, which
 * removeFolders uses to delete them. The MySQL test runs only when UC_MYSQL_* is set and switches
 * MySQL off again in its finally block.
 */
package me.DorleTo.UltraCustomizer.gui;

import static me.DorleTo.UltraCustomizer.TestServer.until;
import static me.DorleTo.UltraCustomizer.TestServer.slot;
import static me.DorleTo.UltraCustomizer.TestServer.plugin;
import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Stream;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLCredentials;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The Overview and its folder screens (jobs A1-A6), driven through the console from /customizer. */
class FolderScreensTest {

    /**
     * Prefixes both player names and folder names, so removeFolders finds every folder these tests
     * leave, including renamed ones whose new names keep it.
     */
    private static final String P = "FolderScreensTest";

    @AfterAll
    static void removeFolders() {
        plugin().getFolders().stream().filter(folder -> folder.getName().startsWith(P)).forEach(Folder::remove);
        // The export file exists only if the export test got that far; the result of delete is not
        // checked.
        new File(TestServer.dataFolder(), "FolderScreensTestExport.folder").delete();
    }

    /**
     * The line the Overview prints for the folder it currently shows, matched to tell which folder
     * is on screen.
     */
    private static String overviewOf(String folder) {
        return "\"" + folder + "\" | Click to see options";
    }

    /** An op opens /customizer; returns the Overview. */
    private static String customizer(String player) {
        run("join " + player, "op " + player, "as " + player + " /customizer");
        return until(player, "Ultra Customizer v");
    }

    /** Right click on an arrow opens the folder viewer; a search for the folder and Q on it shows its Overview. */
    private static String openFolder(String player, String folder) {
        String overview = customizer(player);
        // With a following folder the Next arrow sits at raw slot 50, otherwise only the Previous
        // arrow at 48 is there; right-clicking whichever exists opens the Folder Viewer.
        run("click " + player + " " + (overview.contains("\n50: ARROW") ? 50 : 48) + " RIGHT");
        until(player, "Overview > Folder Viewer");
        // Slot 47 starts a search; the chat line becomes the search term and the viewer's title
        // then reads "Searching for: " and the term.
        run("click " + player + " 47", "wait 2", "chat " + player + " " + folder);
        String viewer = until(player, "Searching for: " + folder);
        // slot gives the raw slot of the screen line holding the quoted name; DROP (Q) on a folder
        // in the viewer jumps to that folder's Overview.
        run("click " + player + " " + slot(viewer, "\"" + folder + "\"") + " DROP");
        return until(player, overviewOf(folder));
    }

    @Test
    void theOverviewShowsTheFirstFolderAndCountsWhatTheShownFolderHolds() {
        String first = customizer(P + "First");
        // String order puts capitals before small letters; the test expects the Overview to list
        // folders in this same order.
        String firstName = plugin().getFolders().stream().map(Folder::getName).sorted().findFirst().orElseThrow();
        // A new player sees the first folder by name in slot 49, so the Previous arrow is absent.
        assertTrue(first.contains("49: ") && first.contains(overviewOf(firstName)) && !first.contains("48: ARROW"), first);

        Folder folder = plugin().newFolder(P + " Counts", StorageType.LOCAL);
        // Two commands with 0 and 1 elements, one event and one GUI give each counter on the
        // Overview a known value.
        Script.newScript(folder, "/fstcountone", "", Command.createNewInfo("fstcountone", null, folder)).save();
        Script two = Script.newScript(folder, "/fstcounttwo", "", Command.createNewInfo("fstcounttwo", null, folder));
        ElementInfo root = two.getFirstElement();
        // Puts a player-send-message element on the first connector of the second command's root,
        // so that command counts 1 Element while the first stays at 0.
        root.getElement().getConnectors(root)[0].setCurrentElement(new ElementInfo(ElementRegistration.getElementFromName("player-send-message"), root, folder));
        two.save();
        Script.newScript(folder, "fst event", "", new ElementInfo(ElementRegistration.getElementFromName("player-quit"), null, folder)).save();
        Interface.newInterface(folder, "fstgui", "Title", "", 1, true, XMaterial.CHEST, 0, 0).save();

        String counts = openFolder(P + "Counter", P + " Counts");
        List<String> names = plugin().getFolders().stream().map(Folder::getName).sorted().toList();
        // The bookshelf's stack size is the folder's 1-based place among all folders sorted by
        // name; if "FolderScreensTest Counts" is third, the line reads "49: BOOKSHELF x3 ".
        assertTrue(counts.contains("49: BOOKSHELF x" + (names.indexOf(P + " Counts") + 1) + " "), counts);
        assertTrue(counts.contains("12: COMMAND_BLOCK x2 \"Commands\""), counts);
        assertTrue(counts.contains("- /fstcountone (0 Elements)") && counts.contains("- /fstcounttwo (1 Element)"), counts);
        assertTrue(counts.contains("19: COMMAND_BLOCK_MINECART x1 \"Events\"") && counts.contains("- fst event (Player Quit)"), counts);
        assertTrue(counts.contains("14: CHEST x1 \"GUIs\"") && counts.contains("- fstgui (0 Buttons)"), counts);
        // No functions or recipes were added, so both read None.
        assertTrue(counts.contains("Functions: | - None") && counts.contains("Crafting Recipes Amount: None"), counts);
    }

    @Test
    void theArrowsStepThroughTheFoldersByNameAndTheChoiceIsKept() {
        // No other folder name falls between Arrow1 and Arrow2, so one step of an arrow moves
        // between them.
        plugin().newFolder(P + " Arrow1", StorageType.LOCAL);
        plugin().newFolder(P + " Arrow2", StorageType.LOCAL);
        String player = P + "Stepper";
        openFolder(player, P + " Arrow1");

        // Slot 50 steps forward from Arrow1 to Arrow2, where the Previous arrow now shows at 48.
        run("click " + player + " 50");
        String next = until(player, overviewOf(P + " Arrow2"));
        assertTrue(next.contains(overviewOf(P + " Arrow2")) && next.contains("48: ARROW x1 \"Previous\""), next);
        run("click " + player + " 48");
        assertTrue(until(player, overviewOf(P + " Arrow1")).contains(overviewOf(P + " Arrow1")));
        run("click " + player + " 50");
        until(player, overviewOf(P + " Arrow2"));

        // the last choice is kept for the next /customizer
        run("close " + player, "as " + player + " /customizer");
        // Reopened without a new join, /customizer shows Arrow2, the last folder chosen, and not
        // the first folder by name.
        String again = until(player, "Ultra Customizer v");
        assertTrue(again.contains(overviewOf(P + " Arrow2")), again);
    }

    @Test
    void theFolderViewerRenamesChangesTheIconAndJumpsToAFolder() {
        Folder folder = plugin().newFolder(P + " Viewer", StorageType.LOCAL);
        String player = P + "Viewer";
        String overview = customizer(player);
        run("click " + player + " " + (overview.contains("\n50: ARROW") ? 50 : 48) + " RIGHT");
        until(player, "Overview > Folder Viewer");
        // "FolderScreensTest View" is part of the folder's name, so the search lists it.
        run("click " + player + " 47", "wait 2", "chat " + player + " " + P + " View");
        String viewer = until(player, "\"" + P + " Viewer\"");

        // A left click on a folder in the viewer asks for a new name; the Folder object itself is
        // renamed, as getName then shows.
        run("click " + player + " " + slot(viewer, "\"" + P + " Viewer\""), "wait 2", "chat " + player + " " + P + " Viewed");
        viewer = until(player, "\"" + P + " Viewed\"");
        assertEquals(P + " Viewed", folder.getName());

        // A right click opens the icon chooser, titled with the folder name and "> Icon"; its slot
        // 47 searches materials by chat.
        run("click " + player + " " + slot(viewer, "\"" + P + " Viewed\"") + " RIGHT");
        until(player, P + " Viewed > Icon");
        run("click " + player + " 47", "wait 2", "chat " + player + " diamond");
        run("click " + player + " " + slot(until(player, "\"Diamond\""), "\"Diamond\""));
        viewer = until(player, "DIAMOND x1 \"" + P + " Viewed\"");
        assertEquals(XMaterial.DIAMOND, folder.getIcon());

        // DROP jumps to the renamed folder's Overview, whose slot 49 now carries the diamond.
        run("click " + player + " " + slot(viewer, "\"" + P + " Viewed\"") + " DROP");
        String jumped = until(player, overviewOf(P + " Viewed"));
        assertTrue(jumped.startsWith("Ultra Customizer v") && jumped.contains("49: DIAMOND"), jumped);
    }

    @Test
    void createFolderAsksForANameAndKeepsItLocallyWhileMySQLIsOff() {
        // MySQL is off on the shared server here; the tests that turn it on switch it off again
        // when they end.
        assertFalse(plugin().getMySQLManager().isEnabled());
        String player = P + "Creator";
        customizer(player);
        // Slot 52 asks for a name; with MySQL off the folder goes straight into local storage and
        // the Overview returns.
        run("click " + player + " 52", "wait 2", "chat " + player + " " + P + " Created");
        until(player, "Ultra Customizer v");

        assertTrue(plugin().getLocalFolders().stream().anyMatch(folder -> folder.getName().equals(P + " Created")));
    }

    @Test
    void withMySQLOnANewFolderWaitsForTheStorageChoice() {
        String[] values = Stream.of("HOST", "PORT", "DATABASE", "USER", "PASSWORD").map(name -> System.getenv("UC_MYSQL_" + name)).toArray(String[]::new);
        // Skipped unless all five UC_MYSQL_* values are set and non-empty.
        assumeTrue(Stream.of(values).allMatch(value -> value != null && !value.isEmpty()), "UC_MYSQL_* not set: no MariaDB to test against");
        MySQLManager manager = plugin().getMySQLManager();
        String player = P + "Picker";
        try {
            manager.getRegistry().setCredentials(new MySQLCredentials(values[0], values[1], values[2], values[3], values[4]));
            plugin().getScheduler().run(manager::setup);
            // The two ticks let the setup passed to the scheduler run before isEnabled is checked.
            run("wait 2");
            assertTrue(manager.isEnabled());

            customizer(player);
            run("click " + player + " 52", "wait 2", "chat " + player + " " + P + " Picked");
            String picker = until(player, "Choose a Storage Location");
            assertTrue(picker.contains("11: PAPER x1 \"Local Storage\"") && picker.contains("15: ENDER_CHEST x1 \"MySQL\""), picker);
            // While the storage choice is open the folder does not exist yet.
            assertFalse(plugin().getFolders().stream().anyMatch(folder -> folder.getName().equals(P + " Picked")));

            // Slot 11 is Local Storage, so the folder lands among the local folders.
            run("click " + player + " 11");
            until(player, "Ultra Customizer v");
            assertTrue(plugin().getLocalFolders().stream().anyMatch(folder -> folder.getName().equals(P + " Picked")));
        } finally {
            // Runs even after a failed assertion, so later tests find MySQL off and local storage
            // in use.
            manager.getRegistry().setCredentials(null);
            manager.setup();
        }
    }

    @Test
    void anExportedFolderIsImportedUnderANewName() {
        Folder folder = plugin().newFolder(P + " Source", StorageType.LOCAL);
        // An emerald icon and one GUI let the import be checked for both.
        folder.setIcon(XMaterial.EMERALD);
        Interface.newInterface(folder, "fstexported", "Title", "", 1, true, XMaterial.CHEST, 0, 0).save();
        String player = P + "Porter";
        openFolder(player, P + " Source");

        // Slot 49 opens the folder's options; there slot 16 exports under the name typed in chat,
        // into the plug-in's data folder with the .folder ending.
        run("click " + player + " 49");
        until(player, "Folder > " + P + " Source");
        String exported = run("click " + player + " 16", "wait 2", "chat " + player + " FolderScreensTestExport", "wait 2");
        File file = new File(TestServer.dataFolder(), "FolderScreensTestExport.folder");
        assertTrue(exported.contains("Successfully exported the folder to") && file.isFile(), exported);

        run("as " + player + " /customizer");
        until(player, "Ultra Customizer v");
        // Slot 53 lists the .folder files; clicking one asks in chat for the name of the imported
        // folder.
        run("click " + player + " 53");
        String files = until(player, "\"FolderScreensTestExport.folder\"");
        assertTrue(files.startsWith("Import > Showing .folder files"), files);
        run("click " + player + " " + slot(files, "\"FolderScreensTestExport.folder\""), "wait 2", "chat " + player + " " + P + " Imported");
        until(player, "Ultra Customizer v");

        Folder imported = plugin().getFolders().stream().filter(f -> f.getName().equals(P + " Imported")).findFirst().orElseThrow();
        assertEquals(XMaterial.EMERALD, imported.getIcon());
        assertEquals(List.of("fstexported"), imported.getInterfaces().stream().map(Interface::getName).toList());
        // The source keeps its name: the import adds a new folder with the typed name.
        assertEquals(P + " Source", folder.getName());
    }

    @Test
    void folderOptionsRenameDescribeChangeTheIconRefuseAnOutsidePathAndDeleteAfterConfirming() {
        Folder folder = plugin().newFolder(P + " Options", StorageType.LOCAL);
        String player = P + "Optioner";
        openFolder(player, P + " Options");
        run("click " + player + " 49");
        until(player, "Folder > " + P + " Options");

        // Slot 10 renames; the options title follows the new name.
        run("click " + player + " 10", "wait 2", "chat " + player + " " + P + " Optioned");
        assertTrue(until(player, "Folder > " + P + " Optioned").startsWith("Folder > " + P + " Optioned"));

        // Slot 22 sets the description; the &e and &r codes do not appear in the shown text.
        run("click " + player + " 22", "wait 2", "chat " + player + " Needs the &eFST&r addon");
        assertTrue(until(player, "Needs the FST addon").contains("Needs the FST addon"));
        run("click " + player + " 22 DROP");
        assertTrue(until(player, "Dependencies of this Folder | Not defined").contains("Not defined"));
        // After DROP clears the description, the stored value is a single space, shown as "Not
        // defined".
        assertEquals(" ", folder.getDependencies());

        run("click " + player + " 28");
        until(player, P + " Optioned > Icon");
        // "stone" finds three pages: Stone itself is on the second
        run("click " + player + " 47", "wait 2", "chat " + player + " stone");
        until(player, "Searching for: stone");
        // Slot 53 turns to the next page of results.
        run("click " + player + " 53");
        run("click " + player + " " + slot(until(player, "\"Stone\""), "\"Stone\""));
        assertTrue(until(player, "28: STONE x1 \"Icon\"").contains("28: STONE x1 \"Icon\""));

        // a name leading out of the plug-in's folder is refused and asked again; cancel returns
        String refused = run("click " + player + " 16", "wait 2", "chat " + player + " ../FolderScreensTestEscape", "wait 2");
        // No file is written beside the data folder, and the chat dialog stays open for another
        // name, so "cancel" is typed to leave it.
        assertFalse(refused.contains("Successfully exported"), refused);
        assertFalse(new File(TestServer.dataFolder().getParentFile(), "FolderScreensTestEscape.folder").exists());
        run("chat " + player + " cancel");
        until(player, "Folder > " + P + " Optioned");

        // Slot 34 asks for confirmation: slot 15 keeps the folder, slot 11 deletes it and returns
        // to the Overview.
        run("click " + player + " 34");
        until(player, "Confirm deletion of '" + P + " Optioned'");
        run("click " + player + " 15");
        until(player, "Folder > " + P + " Optioned");
        assertTrue(plugin().getFolders().contains(folder));

        run("click " + player + " 34");
        until(player, "Confirm deletion of '" + P + " Optioned'");
        run("click " + player + " 11");
        String overview = until(player, "Ultra Customizer v");
        assertFalse(plugin().getFolders().contains(folder));
        // back on the Overview, which shows a folder that is still there
        assertTrue(overview.contains("| Click to see options") && !overview.contains(P + " Optioned"), overview);
    }
}
