package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import static me.DorleTo.UltraCustomizer.TestServer.until;
import static me.DorleTo.UltraCustomizer.TestServer.slot;
import static me.DorleTo.UltraCustomizer.TestServer.plugin;
import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.util.List;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.base.storage.SimpleStorage;
import me.DorleTo.UltraCustomizer.base.storage.implementations.LocalFile;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The GUI screens (jobs A13-A16) driven through the console from /customizer: the GUI list, the interface editor
 * (a 3-row interface: its bottom bar sits in the player's inventory, raw slot = 27 + inventory index - 9), the
 * button stack editor and the item editor.
 */
class InterfaceScreensTest {

    private static final String P = "InterfaceScreensTest";
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = plugin().newFolder(P, StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** This class's folder as its file holds it. */
    private static Folder stored() {
        return new SimpleStorage<>(plugin(), "Data", Folder.class, LocalFile.class, true).get().stream()
                .filter(f -> f.getKey().equals(folder.getKey())).findFirst().orElseThrow();
    }

    private static void click(String player, String view, String text, String type) {
        run("click " + player + " " + slot(view, text) + " " + type);
    }

    /** An op opens /customizer, the folder viewer (right click on an arrow), searches this class's folder and jumps to it (Q). */
    private static void openFolder(String player) {
        run("join " + player, "op " + player, "as " + player + " /customizer");
        String overview = until(player, "Ultra Customizer v");
        run("click " + player + " " + (overview.contains("\n50: ARROW") ? 50 : 48) + " RIGHT");
        until(player, "Overview > Folder Viewer");
        run("click " + player + " 47", "wait 2", "chat " + player + " " + P);
        click(player, until(player, "\"" + P + "\""), "\"" + P + "\"", "DROP");
        until(player, "\"" + P + "\" | Click to see options");
    }

    /** The folder's GUI list (Overview slot 15). */
    private static String guiList(String player) {
        openFolder(player);
        run("click " + player + " 14");
        return until(player, P + " > Interfaces");
    }

    /** The list's Create button: a name, then a title; the new GUI's editor opens. */
    private static String create(String player, String name, String title) {
        run("click " + player + " 52", "wait 2", "chat " + player + " " + name, "wait 2", "chat " + player + " " + title);
        String editor = until(player, "\n58: OAK_SIGN x1 \"Back\"");
        assertTrue(editor.contains("Current: | " + name), editor);
        return editor;
    }

    @Test
    void theListCreatesReordersSwitchesDuplicatesDeletesAndOpensGuis() {
        String admin = P + "Lister";
        guiList(admin);
        create(admin, "ISTAlpha", "IST Alpha Title");
        run("click " + admin + " 58");
        until(admin, "\"ISTAlpha\"");
        create(admin, "ISTBeta", "IST Beta Title");
        run("click " + admin + " 58");
        String list = until(admin, "\"ISTBeta\"");
        assertTrue(slot(list, "\"ISTAlpha\"") < slot(list, "\"ISTBeta\""), list);

        // Change Order: grab Alpha, swap it with Beta, back to the list
        run("click " + admin + " 51");
        String order = until(admin, "Interface Sorting");
        run("click " + admin + " " + slot(order, "\"ISTAlpha\""), "wait 1", "click " + admin + " " + slot(order, "\"ISTBeta\""),
                "wait 1", "click " + admin + " 49");
        list = until(admin, P + " > Interfaces");
        assertTrue(slot(list, "\"ISTBeta\"") < slot(list, "\"ISTAlpha\""), list);

        click(admin, list, "\"ISTAlpha\"", "SHIFT_LEFT");
        list = until(admin, "Status | Disabled");
        assertTrue(list.contains("\"ISTAlpha\" | Left Click to edit GUI | Right Click to open / test GUI | Shift + Left Click to enable"), list);

        click(admin, list, "\"ISTAlpha\"", "SHIFT_RIGHT");
        list = until(admin, "\"ISTAlpha_copy\"");
        assertTrue(list.contains("\"ISTAlpha_copy\""), list);
        // the copy sorts after every other GUI, so Change Order can swap it
        Interface copy = folder.getInterfaces().stream().filter(gui -> gui.getName().equals("ISTAlpha_copy")).findFirst().orElseThrow();
        assertTrue(folder.getInterfaces().stream().allMatch(gui -> gui == copy || gui.getSortId() < copy.getSortId()));

        click(admin, list, "\"ISTAlpha_copy\"", "DROP");
        assertTrue(until(admin, "Confirm deletion of 'ISTAlpha_copy'").startsWith("Confirm deletion of 'ISTAlpha_copy'"));
        run("click " + admin + " 11");
        for (int tick = 0; tick < 100 && list.contains("_copy"); tick++) list = until(admin, P + " > Interfaces");
        assertFalse(list.contains("_copy"), list);
        assertFalse(folder.getInterfaces().stream().anyMatch(gui -> gui.getName().equals("ISTAlpha_copy")));

        // Left click edits the GUI; the editor's Back returns to the list
        click(admin, list, "\"ISTBeta\"", "LEFT");
        assertTrue(until(admin, "\n58: OAK_SIGN x1 \"Back\"").contains("Current: | ISTBeta"));
        run("click " + admin + " 58");
        list = until(admin, P + " > Interfaces");

        // Right click opens the GUI itself
        click(admin, list, "\"ISTBeta\"", "RIGHT");
        String opened = until(admin, "IST Beta Title\n");
        assertTrue(opened.startsWith("IST Beta Title\n"), opened);
    }

    @Test
    void theEditorAddsMovesCopiesStacksAndDeletesButtonsAndChangesNameTitleAndRows() {
        String admin = P + "Editor";
        guiList(admin);
        create(admin, "ISTEditor", "IST Editor Title");

        // A click on an empty slot adds a button there and opens its item editor
        run("click " + admin + " 4");
        run("click " + admin + " " + slot(until(admin, "ISTEditor > Editing Item"), "\"Back\""));
        assertTrue(until(admin, "4: GRASS_BLOCK x1 \"Unnamed Item (1/1)\"").contains("4: GRASS_BLOCK"));

        // Right click, then a left click on an empty slot moves it; a right click there copies it
        run("click " + admin + " 4 RIGHT", "wait 1", "click " + admin + " 8");
        String editor = until(admin, "8: GRASS_BLOCK");
        run("click " + admin + " 8 RIGHT", "wait 1", "click " + admin + " 0 RIGHT");
        editor = until(admin, "0: GRASS_BLOCK");
        assertTrue(editor.contains("8: GRASS_BLOCK") && !editor.contains("\n4: "), editor);

        // Shift + right click adds a second layer to the button
        run("click " + admin + " 8 SHIFT_RIGHT");
        until(admin, "ISTEditor > Editing Item");
        run("click " + admin + " 10", "wait 2", "chat " + admin + " IST Layer Two");
        run("click " + admin + " " + slot(until(admin, "Current Name: | IST Layer Two"), "\"Back\""));
        editor = until(admin, "/2)\"");
        assertTrue(editor.contains("/2)\""), editor);

        // Right click, then shift + left click on an empty slot moves the whole stack; the move is saved
        run("click " + admin + " 8 RIGHT", "wait 1", "click " + admin + " 4 SHIFT_LEFT");
        until(admin, "4: GRASS_BLOCK");
        Interface stored = stored().getInterfaces().stream().filter(gui -> gui.getName().equals("ISTEditor")).findFirst().orElseThrow();
        assertEquals(2, stored.getItems().onSlot(5).get().size());

        // Button stack editor (A15): reorder the two layers, then delete one with confirmation
        run("click " + admin + " 4 SHIFT_LEFT");
        String stack = until(admin, "IST Editor Title > Button Stack Editor");
        assertTrue(stack.contains("0: GRASS_BLOCK x1 \"Unnamed Item\"") && stack.contains("1: GRASS_BLOCK x1 \"IST Layer Two\""), stack);
        run("click " + admin + " 51");
        until(admin, "InterfaceItem Sorting");
        run("click " + admin + " 0", "wait 1", "click " + admin + " 1", "wait 1", "click " + admin + " 49");
        stack = until(admin, "0: GRASS_BLOCK x1 \"IST Layer Two\"");
        assertTrue(stack.contains("1: GRASS_BLOCK x1 \"Unnamed Item\""), stack);
        run("click " + admin + " 1 RIGHT");
        until(admin, "Confirm deletion of this Item");
        run("click " + admin + " 11");
        stack = until(admin, "Button Stack Editor\n0: GRASS_BLOCK x1 \"IST Layer Two\"");
        assertFalse(stack.contains("\n1: "), stack);
        // Deleting the last one too leaves the stack empty, and Add still adds a button to it
        run("click " + admin + " 0 RIGHT");
        until(admin, "Confirm deletion of this Item");
        run("click " + admin + " 11");
        until(admin, "Button Stack Editor\n49: ");
        run("click " + admin + " 52");
        run("click " + admin + " " + slot(until(admin, "ISTEditor > Editing Item"), "\"Back\""));
        stack = until(admin, "Button Stack Editor\n0: GRASS_BLOCK x1 \"Unnamed Item\"");
        assertTrue(stack.contains("Button Stack Editor\n0: GRASS_BLOCK x1 \"Unnamed Item\""), stack);
        run("click " + admin + " 49");
        until(admin, "4: GRASS_BLOCK x1 \"Unnamed Item (1/1)\"");

        // A copy of the button at 0 onto a stack of two goes above both layers, and the target is not picked up
        run("click " + admin + " 4 SHIFT_RIGHT");
        run("click " + admin + " " + slot(until(admin, "ISTEditor > Editing Item"), "\"Back\""));
        until(admin, "/2)\"");
        run("click " + admin + " 0 RIGHT", "wait 1", "click " + admin + " 4 RIGHT");
        editor = until(admin, "/3)\"");
        assertFalse(editor.contains("Copy & Move Info"), editor);
        Interface copied = folder.getInterfaces().stream().filter(gui -> gui.getName().equals("ISTEditor")).findFirst().orElseThrow();
        assertEquals(List.of(1, 2, 3), copied.getItems().onSlot(5).get().stream().map(InterfaceItem::getLayer).toList());

        // Q deletes a button after confirmation
        run("click " + admin + " 0 DROP");
        until(admin, "Confirm deletion of this Button");
        run("click " + admin + " 11");
        editor = until(admin, "Change Interface Name");
        for (int tick = 0; tick < 20 && editor.contains("\n0: "); tick++) editor = until(admin, "Change Interface Name");
        assertFalse(editor.contains("\n0: "), editor);

        // Name and title, then a row added and removed (the bottom bar moves with the top's size)
        run("click " + admin + " 39", "wait 2", "chat " + admin + " ISTEditorRenamed");
        until(admin, "Current: | ISTEditorRenamed");
        run("click " + admin + " 37", "wait 2", "chat " + admin + " IST Editor New Title");
        until(admin, "Current: | IST Editor New Title");
        run("click " + admin + " 41");
        assertTrue(until(admin, "46: NAME_TAG x1 \"Change Title\"").contains("52: OAK_BUTTON x1 \"Remove Row\""));
        run("click " + admin + " 52");
        until(admin, "37: NAME_TAG x1 \"Change Title\"");

        Interface gui = folder.getInterfaces().stream().filter(i -> i.getName().equals("ISTEditorRenamed")).findFirst().orElseThrow();
        assertEquals("IST Editor New Title", gui.getTitle());
        assertEquals(27, gui.getSlots());
        assertEquals(3, gui.getItems().get().size());
        run("close " + admin);
    }

    @Test
    void theItemEditorSetsNameMaterialAmountLorePermissionAndTheClickScriptWithItsCooldown() {
        String admin = P + "Itemer";
        guiList(admin);
        create(admin, "ISTItems", "IST Items Title");
        run("click " + admin + " 4");
        until(admin, "ISTItems > Editing Item");

        run("click " + admin + " 10", "wait 2", "chat " + admin + " &aIST Button");
        until(admin, "Current Name: | &aIST Button");
        run("click " + admin + " 19", "wait 2", "click " + admin + " 47", "wait 2", "chat " + admin + " emerald");
        click(admin, until(admin, "\"Emerald\""), "\"Emerald\"", "LEFT");
        until(admin, "Current Material: Emerald");
        run("click " + admin + " 37", "wait 6", "click " + admin + " 37");
        until(admin, "Amount: 3");
        run("click " + admin + " 28", "wait 2", "chat " + admin + " IST lore line");
        until(admin, "Lore:  | IST lore line");
        run("click " + admin + " 16", "wait 2", "chat " + admin + " ist.see");
        String editor = until(admin, "Permission: | ist.see");
        assertTrue(editor.contains("Permission: | ist.see") && editor.contains("22: EMERALD x3 \"IST Button\" | IST lore line"), editor);

        // The click script: a Broadcast added in its editor, then a cooldown of 10 seconds (+10 on Seconds)
        run("click " + admin + " 43");
        until(admin, "Script > &aIST Button Click");
        run("click " + admin + " 40", "wait 2", "click " + admin + " 47", "wait 2", "chat " + admin + " broadcast");
        click(admin, until(admin, "Searching for: broadcast"), "\"Broadcast\"", "LEFT");
        run("wait 2", "chat " + admin + " IST hello");
        run("click " + admin + " " + slot(until(admin, "\"Broadcast\" | Left Click to edit"), "\"Back\""));
        assertTrue(until(admin, "Right Click to set cooldown |  | Current Cooldown: None").contains("Current Cooldown: None"));
        run("click " + admin + " 43 RIGHT");
        until(admin, "Selected Time:");
        run("click " + admin + " 16 SHIFT_LEFT", "wait 2", "click " + admin + " 22");
        editor = until(admin, "Current Cooldown: 10s");
        assertTrue(editor.contains("Current Cooldown: 10s"), editor);

        Script script = folder.getScripts().stream().filter(s -> s.getName().equals("&aIST Button Click")).findFirst().orElseThrow();
        assertEquals(10L, script.getCooldown());
        assertEquals("broadcast", script.getFirstElement().getAllChilds()[0].getElement().getInternalName());
        run("close " + admin);
    }
}
