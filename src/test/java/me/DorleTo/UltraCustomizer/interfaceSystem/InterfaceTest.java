/*
 * Builds a one-button interface in a fresh local folder through the model calls that the interface
 * screens use. The button is given a script that sends the clicking player a message. The tests
 * then open the interface with /interface and click slots on the test server. The folder and
 * button are shared by both tests, set up once before them and removed after them. The second test
 * also checks the button script's cooldown and its bypass permission.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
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
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** An interface built as the interface screens build it, opened with /interface and clicked. */
class InterfaceTest {

    private static Folder folder;
    private static InterfaceItem button;

    @BeforeAll
    static void buildInterface() {
        folder = TestServer.plugin().newFolder("InterfaceTest", StorageType.LOCAL);

        // InterfaceListView: a new interface; InterfaceEditor: a click on slot 5 makes a button there.
        Interface gui = Interface.newInterface(folder, "InterfaceTestMenu", "&6InterfaceTest Menu",
                "&fThis is a default &dInterface &fdescription", folder.getInterfaces().size() + 1, true, XMaterial.CHEST_MINECART, 0, 0);
        gui.save();
        // The button made for slot 5 appears in the view as slot 4, as the assertions below show.
        button = InterfaceItem.newItem(gui, 5, 1);
        button.getItem().material(Material.EMERALD).name("&aInterfaceTest Button");
        button.save();

        // ItemEditor's script button, then ScriptEditor adds a message to the clicking player.
        Script script = button.newAssignedScript();
        ElementInfo root = script.getFirstElement();
        // The new element is created with the script's first element as its parent.
        ElementInfo send = new ElementInfo(ElementRegistration.getElementFromName("player-send-message"), root, folder);
        // Argument 0 is linked to the first variable the root element gives out, and argument 1 is
        // fixed text, so the message goes to whoever triggered the script.
        send.getElement().getArguments(send)[0].setLinkedVariable(root.getElement().getOutcomingVariables(root)[0].getAsVariable());
        send.getElement().getArguments(send)[1].setStaticValue("InterfaceTest button clicked");
        // Pointing the root's first connector at the send element makes it run after the root;
        // without this the script would do nothing.
        root.getElement().getConnectors(root)[0].setCurrentElement(send);
        // The script is saved after it has been wired up, so the stored copy holds the connection.
        script.save();
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    @Test
    void interfaceOpensByNameAndItsButtonRunsItsScript() {
        String opened = run("join InterfaceTestA", "op InterfaceTestA", "as InterfaceTestA /interface interfacetestmenu",
                "wait 2", "view InterfaceTestA");
        // The view is not stripped here, so the title's & colour code must appear as a § code.
        assertTrue(opened.contains("§6InterfaceTest Menu"), opened);
        assertTrue(opened.contains("4: EMERALD x1 \"§aInterfaceTest Button\""), opened);

        String clicked = run("click InterfaceTestA 4", "wait 1");
        assertTrue(clicked.contains("[InterfaceTestA] InterfaceTest button clicked"), clicked);

        // Slot 3 holds no button, so clicking it must not run the script.
        String empty = run("click InterfaceTestA 3", "wait 1");
        assertFalse(empty.contains("button clicked"), empty);
    }

    @Test
    void theButtonsScriptCooldownHoldsBackAPlayerWithoutTheBypassPermissionTheItemEditorShows() {
        // ItemEditor: a right click on the Script button sets a cooldown of one minute
        button.getAssignedScript().setCooldown(60L);
        // The console opens the interface for player B, who is not an op.
        run("join InterfaceTestB", "console /interface InterfaceTestMenu InterfaceTestB", "wait 2");
        String clicks = run("click InterfaceTestB 4", "wait 1", "click InterfaceTestB 4", "wait 1", "click InterfaceTestB 4", "wait 1");
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one
        // counts the occurrences: of three clicks within the minute, one runs and two are refused.
        assertEquals(1, clicks.split("InterfaceTest button clicked", -1).length - 1, clicks);
        assertEquals(2, clicks.split("You have to wait", -1).length - 1, clicks);

        // The bypass node is built from the lower-cased folder and interface names and the
        // button's uid; granting it lets the fourth click run despite the cooldown.
        run("perm InterfaceTestB ultracustomizer.cooldown.interfacetest.interfacetestmenu." + button.getUid() + ".bypass");
        String bypassed = run("click InterfaceTestB 4", "wait 1");
        assertTrue(bypassed.contains("[InterfaceTestB] InterfaceTest button clicked"), bypassed);
    }
}
