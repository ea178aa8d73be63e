/*
 * Builds one saved interface in a local folder, then opens it for two players to check that its
 * text and items depend on who views it. The @BeforeAll setup creates the interface and all its
 * items once, and @AfterAll removes the whole folder. The test opens the interface through the
 * console /interface command and reads the rendered screen from TestServer.viewUntil. Player A
 * holds the VIP permission but fails the paper item's name condition, and player B is the reverse,
 * so each gets a different set of slots.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;

/** D1: what an interface shows depends on its viewer: placeholders, item permissions and placeholder conditions. */
class InterfaceViewerTest {

    /**
     * Shared by setup and teardown; removing it afterwards discards the interface and its items.
     */
    private static Folder folder;

    @BeforeAll
    static void buildInterface() {
        folder = TestServer.plugin().newFolder("InterfaceViewerTest", StorageType.LOCAL);
        // The title holds %player_name%, which the test expects filled per viewer, with &6 shown
        // as §6.
        Interface gui = Interface.newInterface(folder, "InterfaceViewerTestGui", "&6%player_name%'s Menu", "", 1, true, XMaterial.CHEST_MINECART, 0, 0);
        gui.save();
        item(gui, 1, 1, Material.EMERALD, "&aHi %player_name%").getItem().lore("for %player_name%");
        // on slot 2 the lowest layer the viewer may see is shown
        item(gui, 2, 1, Material.GOLD_INGOT, "InterfaceViewerTest VIP").setPermission("interfaceviewertest.vip");
        // Layer 2 under slot 2 is what a viewer without the VIP permission gets, as B's view shows
        // IRON_INGOT at index 1.
        item(gui, 2, 2, Material.IRON_INGOT, "InterfaceViewerTest everyone");
        InterfaceItem onlyB = item(gui, 3, 1, Material.PAPER, "InterfaceViewerTest only B");
        // Shows this item only when the viewer's %player_name% equals the value below; the test
        // expects B's name to match it and A's not to.
        onlyB.setPlaceholder("%player_name%");
        onlyB.setPlaceholderComparison("=");
        onlyB.setRequiredPlaceholderEqualValue("interfaceviewertestb");
        // Saves each item only after its permission and condition are set.
        gui.getItems().get().forEach(InterfaceItem::save);
    }

    /**
     * Slots are 1-based here, but the rendered view numbers them from 0, so slot 1 appears as "0:
     * ".
     */
    private static InterfaceItem item(Interface gui, int slot, int layer, Material material, String name) {
        InterfaceItem item = InterfaceItem.newItem(gui, slot, layer);
        item.getItem().material(material).name(name);
        return item;
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /**
     * Joins the player, opens the interface for them from the console, and returns the first view
     * containing the title's fixed part.
     */
    private static String open(String player) {
        run("join " + player, "console /interface InterfaceViewerTestGui " + player);
        return TestServer.viewUntil(player, "'s Menu");
    }

    @Test
    void eachViewerSeesTheirOwnPlaceholdersAndTheItemsTheyMaySee() {
        run("join InterfaceViewerTestA");
        // Granted before opening, so slot 2 resolves to the VIP layer for A.
        TestServer.SERVER.player("InterfaceViewerTestA").grant("interfaceviewertest.vip");
        String a = open("InterfaceViewerTestA");
        assertTrue(a.startsWith("§6InterfaceViewerTestA's Menu\n"), a);
        assertTrue(a.contains("0: EMERALD x1 \"§aHi InterfaceViewerTestA\" | for InterfaceViewerTestA"), a);
        assertTrue(a.contains("1: GOLD_INGOT x1 \"InterfaceViewerTest VIP\""), a);
        // The leading newline makes this match only the start of a slot line, so A has no third
        // item.
        assertFalse(a.contains("\n2: "), a);

        String b = open("InterfaceViewerTestB");
        assertTrue(b.startsWith("§6InterfaceViewerTestB's Menu\n"), b);
        assertTrue(b.contains("0: EMERALD x1 \"§aHi InterfaceViewerTestB\" | for InterfaceViewerTestB"), b);
        assertTrue(b.contains("1: IRON_INGOT x1 \"InterfaceViewerTest everyone\""), b);
        assertTrue(b.contains("2: PAPER x1 \"InterfaceViewerTest only B\""), b);
    }
}
