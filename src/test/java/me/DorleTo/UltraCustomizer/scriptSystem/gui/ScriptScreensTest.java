/*
 * Drives the plugin's inventory screens as players through console commands: join, op, click a
 * slot with a click type, answer chat prompts, and view the open screen as text. Slots are read
 * from that text before each click, and the assertions run against it. Helpers open this class's
 * folder from /customizer, create or open a command's script editor, scroll it and add elements by
 * name. chain instead builds a saved script straight through the API when a test needs a prepared
 * state. Tests then type the commands and check the chat output, the inventory or the folder's
 * scripts. Each test uses its own player and command in the shared folder; tests that register,
 * unregister or hide an element undo that in finally.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import static me.DorleTo.UltraCustomizer.TestServer.until;
import static me.DorleTo.UltraCustomizer.TestServer.slot;
import static me.DorleTo.UltraCustomizer.TestServer.plugin;
import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.HiddenElementsRegistry;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Variable;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The script screens (jobs A7-A12), driven through the console from /customizer. */
class ScriptScreensTest {

    /**
     * Used for the folder name, player names and list titles; openFolder finds the folder by
     * searching for it.
     */
    private static final String P = "ScriptScreensTest";
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = plugin().newFolder(P, StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** Views the player's screen each tick, without colours, until the screen of that title is open (at most 100 ticks). */
    private static String screen(String player, String title) {
        // Starts empty, so the loop runs at least once.
        String view = "";
        // Colours are stripped so startsWith compares plain text. Each pass waits one tick, then
        // views. The loop stops at the first view starting with the title, or after 100 passes,
        // and returns the last view either way. A caller therefore does not fail here if the
        // screen never opens; it only fails when it later uses the view.
        for (int tick = 0; tick < 100 && !view.startsWith(title); tick++) view = ChatColor.stripColor(run("wait 1", "view " + player));
        return view;
    }

    private static String line(String view, String text) {
        // Returns the first line holding the text, and fails with the whole view when none does.
        // Slot lookups and item checks can then work on one item's line.
        return Arrays.stream(view.split("\n")).filter(line -> line.contains(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not in\n" + view));
    }

    /** An op opens /customizer, the folder viewer (right click on an arrow), searches this class's folder and jumps to it (Q). */
    private static void openFolder(String player) {
        run("join " + player, "op " + player, "as " + player + " /customizer");
        String overview = until(player, "Ultra Customizer v");
        // The overview has its arrow at slot 50 or at 48; the view decides which one is
        // right-clicked.
        run("click " + player + " " + (overview.contains("\n50: ARROW") ? 50 : 48) + " RIGHT");
        screen(player, "Overview > Folder Viewer");
        // Slot 47 starts a search; the wait comes before the name is typed in chat.
        run("click " + player + " 47", "wait 2", "chat " + player + " " + P);
        // The slot is read from the view line that quotes the folder name once it shows.
        run("click " + player + " " + slot(until(player, "\"" + P + "\""), "\"" + P + "\"") + " DROP");
        // Waiting for the folder's options line makes sure its screen is open before the caller
        // clicks into it.
        until(player, "\"" + P + "\" | Click to see options");
    }

    /** Searches the open list and clicks the entry of that name. */
    private static void pick(String player, String name) {
        run("click " + player + " 47", "wait 2", "chat " + player + " " + name);
        // The slot comes from the results view once the quoted name shows, so the click hits that
        // entry.
        run("click " + player + " " + slot(until(player, "\"" + name + "\""), "\"" + name + "\""));
    }

    /** The Commands list of the folder, a new command created there and its script editor. */
    private static String newCommandEditor(String player, String command) {
        openFolder(player);
        // Slot 12 of the folder screen leads to its Commands list.
        run("click " + player + " 12");
        screen(player, P + " > Commands");
        // Slot 52 of the list asks for a new command's name in chat.
        run("click " + player + " 52", "wait 2", "chat " + player + " " + command);
        run("click " + player + " " + slot(until(player, "\"/" + command + "\""), "\"/" + command + "\""));
        // The new command's entry opens its script editor; its view is returned once the title
        // shows.
        return until(player, "Script > /" + command);
    }

    /** The editor of a command script already in the folder, opened from the Commands list. */
    private static String editor(String player, String command) {
        openFolder(player);
        run("click " + player + " 12");
        screen(player, P + " > Commands");
        run("click " + player + " " + slot(until(player, "\"/" + command + "\""), "\"/" + command + "\""));
        // The command must already exist, made for instance by chain, since nothing is created
        // here.
        return screen(player, "Script > /" + command);
    }

    /** A command script whose root is followed by these elements, one below the other. */
    private static Script chain(String command, ElementInfo... elements) {
        // Built through the API the same way Scripts.command does, with an empty description and
        // no screen involved.
        Script script = Script.newScript(folder, "/" + command, "", Command.createNewInfo(command, null, folder));
        ElementInfo last = script.getFirstElement();
        for (ElementInfo element : elements) {
            // Each element goes on connector 0 of the one before it. Every element but the last
            // needs at least one connector, so one without connectors can only end the chain.
            last.getElement().getConnectors(last)[0].setCurrentElement(element);
            last = element;
        }
        // Saved once, after all links are made; tests that set arguments afterwards save again.
        script.save();
        return script;
    }

    /** Scrolls the editor down (a click on an empty slot of its bottom row) until the text shows. */
    private static String scrollTo(String player, String text) {
        String editor = screen(player, "Script > /");
        // Slot 48 is a click on an empty bottom slot, and the wait lets the scrolled view come
        // back. After 20 tries the last view is returned; a slot lookup on it then fails with that
        // view.
        for (int i = 0; i < 20 && !editor.contains(text); i++) editor = ChatColor.stripColor(run("click " + player + " 48", "wait 6", "view " + player));
        return editor;
    }

    /** Scrolls the editor down until an Add button shows, then adds the element. */
    private static void add(String player, String element) {
        // The Add button is an anvil; its slot is read from the scrolled view.
        run("click " + player + " " + slot(scrollTo(player, "\"Add\""), "ANVIL x1 \"Add\""));
        screen(player, "Script > Add Element");
        pick(player, element);
    }

    private static String command(String player, String command) {
        // The console output of the command, holding the chat lines it sent or an "Unknown
        // command" reply.
        return run("as " + player + " /" + command);
    }

    @Test
    void theCommandListRenamesDescribesSetsACooldownAndDeletesACommand() {
        String player = P + "Commander";
        openFolder(player);
        run("click " + player + " 12");
        screen(player, P + " > Commands");
        run("click " + player + " 52", "wait 2", "chat " + player + " sstcmd");
        String list = until(player, "\"/sstcmd\"");

        // In the Commands list a right click renames; the new name is typed in chat.
        run("click " + player + " " + slot(list, "\"/sstcmd\"") + " RIGHT", "wait 2", "chat " + player + " sstcmdrenamed");
        list = until(player, "\"/sstcmdrenamed\"");
        // After the rename only the new name runs; the old name is no longer a command.
        assertFalse(command(player, "sstcmdrenamed").contains("Unknown command"));
        assertTrue(command(player, "sstcmd").contains("Unknown command"));

        // Shift right click asks for a description in chat; the entry's line then shows it.
        run("click " + player + " " + slot(list, "\"/sstcmdrenamed\"") + " SHIFT_RIGHT", "wait 2", "chat " + player + " SST described");
        assertTrue(line(until(player, "SST described"), "\"/sstcmdrenamed\"").contains("Description | SST described"));

        // Shift left click opens the cooldown time chooser.
        run("click " + player + " " + slot(list, "\"/sstcmdrenamed\"") + " SHIFT_LEFT");
        screen(player, "Selected Time:");
        // The assertion below expects these two clicks to leave a cooldown of 1m on the entry.
        run("click " + player + " 14", "click " + player + " 22");
        assertTrue(line(until(player, "Current Cooldown: 1m"), "\"/sstcmdrenamed\"").contains("Current Cooldown: 1m"));

        // Q asks for confirmation first; slot 11 confirms.
        run("click " + player + " " + slot(list, "\"/sstcmdrenamed\"") + " DROP");
        screen(player, "Confirm deletion of /'sstcmdrenamed'");
        run("click " + player + " 11");
        list = screen(player, P + " > Commands");
        assertFalse(list.contains("/sstcmdrenamed"), list);
        // Once deleted, the command is gone from the server too.
        assertTrue(command(player, "sstcmdrenamed").contains("Unknown command"));
    }

    @Test
    void eventScriptsAreCreatedOpenedRenamedDuplicatedSwitchedDescribedAndDeleted() {
        String player = P + "Eventer";
        openFolder(player);
        // Slot 19 of the folder screen leads to its Scripts list, which holds event scripts rather
        // than commands.
        run("click " + player + " 19");
        screen(player, P + " > Scripts");

        // Add, the constructor, a name, then ElementSetup asks for the constructor's argument (a time)
        run("click " + player + " 52");
        screen(player, "Script > Choose Constructor");
        pick(player, "Repeating");
        run("wait 2", "chat " + player + " sst repeat");
        screen(player, "Delay");
        // confirm takes the time only once the screen shows one above 0
        run("click " + player + " 16", "click " + player + " 16");
        until(player, "\"Confirm\" | 2s");
        // Slot 22 confirms once the screen shows a time above zero.
        run("click " + player + " 22");
        String browser = until(player, "\"sst repeat\"");

        run("click " + player + " " + slot(browser, "\"sst repeat\""));
        // The editor shows the constructor with the delay it was given.
        assertTrue(line(screen(player, "Script > sst repeat"), "\"Repeating\"").contains("- 2s"));
        // Slot 46 goes back to the Scripts list.
        run("click " + player + " 46");
        browser = until(player, "\"sst repeat\"");

        // Click types here differ from the Commands list: shift left renames, right duplicates
        // under the name plus " Copy", middle switches the status, shift right describes, and Q
        // deletes.
        run("click " + player + " " + slot(browser, "\"sst repeat\"") + " SHIFT_LEFT", "wait 2", "chat " + player + " sst renamed");
        browser = until(player, "\"sst renamed\"");
        run("click " + player + " " + slot(browser, "\"sst renamed\"") + " RIGHT");
        browser = until(player, "\"sst renamed Copy\"");
        // The original, not the copy, is switched, and its line must then read Disabled.
        run("click " + player + " " + slot(browser, "\"sst renamed\"") + " MIDDLE");
        assertTrue(line(until(player, "Status | Disabled"), "\"sst renamed\"").contains("Status | Disabled"));
        run("click " + player + " " + slot(browser, "\"sst renamed\"") + " SHIFT_RIGHT", "wait 2", "chat " + player + " SST event description");
        assertTrue(line(until(player, "SST event description"), "\"sst renamed\"").contains("Description | SST event description"));

        run("click " + player + " " + slot(browser, "\"sst renamed Copy\"") + " DROP");
        screen(player, "Confirm deletion of 'sst renamed Copy'");
        run("click " + player + " 11");
        browser = screen(player, P + " > Scripts");
        assertFalse(browser.contains("sst renamed Copy"), browser);
        // Only the renamed original is left in the folder, counted through the API rather than the
        // screen.
        assertEquals(1, folder.getScripts().stream().filter(s -> s.getName().startsWith("sst renamed")).count());

        // a script whose constructor is not loaded: a grey pane, and any click deletes it
        Element fKey = ElementRegistration.getElementFromName("player-key-f");
        // Saved with a player-key-f constructor while that element is still registered;
        // unregistering it afterwards leaves a saved script whose constructor the list cannot
        // load.
        Script unloaded = Script.newScript(folder, "sst unloaded", "", new ElementInfo(fKey, null, folder));
        unloaded.save();
        ElementRegistration.unregister(fKey);
        try {
            String grey = line(until(player, "\"sst unloaded\""), "\"sst unloaded\"");
            assertTrue(grey.contains("GRAY_STAINED_GLASS_PANE") && grey.contains("Internal Name: player-key-f"), grey);
            // A right click is enough to delete it; the wait gives the folder time to drop it.
            run("click " + player + " " + slot(grey, "\"sst unloaded\"") + " RIGHT", "wait 6");
            assertNull(folder.getScripts().uid(unloaded.getUid()));
        } finally {
            // Registered again from its class even when an assertion fails, so later tests find
            // player-key-f.
            ElementRegistration.register(fKey.getClass());
        }
    }

    @Test
    void theEditorAddsInsertsEditsAndDeletesElements() {
        String player = P + "Editor";
        newCommandEditor(player, "sstedit");

        // Player Message: the player is linked by itself, the message has no variable to take, so it is asked in chat
        add(player, "Player Message");
        // The typed text becomes the message.
        run("wait 2", "chat " + player + " SST first");
        screen(player, "Script > /sstedit");
        // The player argument was linked without any screen, so the message reaches the player who
        // typed the command.
        assertTrue(command(player, "sstedit").contains("[" + player + "] SST first"));

        // right click on the filled connector inserts an element, the old one moves below it
        run("click " + player + " " + slot(until(player, "\"Next Action\""), "\"Next Action\"") + " RIGHT");
        screen(player, "Script > Insert Element");
        pick(player, "Player Message");
        run("wait 2", "chat " + player + " SST second");
        String editor = until(player, "SST second");
        String both = command(player, "sstedit");
        // The inserted message must run first, so "SST second" appears before "SST first" in the
        // output.
        assertTrue(both.indexOf("] SST second") >= 0 && both.indexOf("] SST second") < both.indexOf("] SST first"), both);

        // left click edits the element's arguments again
        run("click " + player + " " + slot(editor, "\"Player Message\""), "wait 2", "chat " + player + " SST edited");
        editor = until(player, "SST edited");
        String edited = command(player, "sstedit");
        assertTrue(edited.contains("] SST edited") && edited.contains("] SST first") && !edited.contains("SST second"), edited);

        // Q on the element that moved below the inserted one deletes it
        run("click " + player + " " + slot(scrollTo(player, "SST first"), "SST first") + " DROP");
        until(player, "ANVIL x1 \"Add\"");
        String moved = command(player, "sstedit");
        // Only the first element is left, so the chain above the deleted one is kept.
        assertTrue(moved.contains("] SST edited") && !moved.contains("SST first"), moved);

        // Q deletes the element
        run("click " + player + " " + slot(scrollTo(player, "SST edited"), "\"Player Message\"") + " DROP");
        assertTrue(until(player, "ANVIL x1 \"Add\"").contains("ANVIL x1 \"Add\""));
        String deleted = command(player, "sstedit");
        // No message is left, but the command still runs.
        assertFalse(deleted.contains("SST"), deleted);
    }

    @Test
    void theElementListShowsWhatAnElementNeedsAndIgnoresClicksOnIncompatibleOnes() {
        String player = P + "Picker";
        newCommandEditor(player, "sstpick");
        // In a fresh editor the Add button shows without scrolling.
        run("click " + player + " " + slot(until(player, "\"Add\""), "ANVIL x1 \"Add\""));
        screen(player, "Script > Add Element");

        run("click " + player + " 47", "wait 2", "chat " + player + " If Else");
        // No Boolean variable exists after the root, so If Else is shown as a red pane listing the
        // type it needs.
        String incompatible = line(until(player, "\"If Else Statement\""), "\"If Else Statement\"");
        assertTrue(incompatible.contains("RED_STAINED_GLASS_PANE") && incompatible.contains("requires following Variable Types")
                && incompatible.contains("- Checked Statement (Boolean)"), incompatible);
        // A click on the incompatible entry changes nothing: after the wait the Add Element screen
        // is still open.
        String after = ChatColor.stripColor(run("click " + player + " " + slot(incompatible, "\"If Else Statement\""), "wait 6", "view " + player));
        assertTrue(after.startsWith("Script > Add Element"), after);

        run("click " + player + " 47", "wait 6", "click " + player + " 47", "wait 2", "chat " + player + " Get Placeholder");
        String papi = line(until(player, "\"Get Placeholder\""), "\"Get Placeholder\"");
        // Without that plugin check failing, the entry is selectable and lists the variables it
        // creates.
        assertTrue(papi.contains("Click to select | Required Plugin: PlaceholderAPI") && papi.contains("Created Variables"), papi);
    }

    @Test
    void aHiddenElementLeavesTheAddListUntilItIsShownAgain() {
        String player = P + "Hider";
        // Kept to check the hidden state and to undo it afterwards.
        HiddenElementsRegistry registry = plugin().getHiddenElementsRegistry();
        newCommandEditor(player, "ssthide");
        run("click " + player + " " + slot(until(player, "\"Add\""), "ANVIL x1 \"Add\""));
        screen(player, "Script > Add Element");
        try {
            // Slot 52 of the Add Element screen opens the list where elements are hidden or shown.
            run("click " + player + " 52");
            screen(player, "Elements > Select Element");
            pick(player, "Broadcast");
            assertTrue(line(until(player, "REDSTONE_BLOCK"), "\"Broadcast\"").contains("Click to show this Element"));
            // Picking it hides it: the line offers to show it again, and the registry holds its
            // internal name.
            assertTrue(registry.getHiddenElements().contains("broadcast"));

            // Slot 49 goes back to the Add Element screen.
            run("click " + player + " 49");
            screen(player, "Script > Add Element");
            run("click " + player + " 47", "wait 2", "chat " + player + " Broadcast");
            String hidden = until(player, "Searching for: Broadcast");
            // A search while it is hidden finds no Broadcast entry.
            assertFalse(hidden.contains("\"Broadcast\""), hidden);

            run("click " + player + " 52");
            screen(player, "Elements > Select Element");
            pick(player, "Broadcast");
            // Picking it again shows it, so its line now offers to hide it.
            assertTrue(line(until(player, "Click to hide"), "\"Broadcast\"").contains("Click to hide this Element"));
            run("click " + player + " 49");
            assertTrue(until(player, "\"Broadcast\"").contains("\"Broadcast\" | Click to select"));
        } finally {
            // If the test stopped while the element was hidden, its name is removed and the list
            // handed back through setHiddenElements, so later tests see it again; nothing is done
            // if it is already shown.
            if (registry.getHiddenElements().contains("broadcast")) {
                registry.getHiddenElements().remove("broadcast");
                registry.setHiddenElements(registry.getHiddenElements());
            }
        }
    }

    @Test
    void argumentsTakeValuesFromTheTypePickersOrLinkAnEarlierVariable() {
        String player = P + "Setter";
        newCommandEditor(player, "sstargs");

        // Give Material: no material or number variable, so the material picker and then the number chooser open
        add(player, "Give Material");
        // No material or number variable exists yet, so the pickers open for both arguments.
        screen(player, "Material");
        pick(player, "Gold Ingot");
        screen(player, "Amount > 1");
        // The title check expects these two clicks to take the amount from 1 to 10; slot 8 then
        // leaves with that amount, which the gold count below checks.
        run("click " + player + " 6 RIGHT", "click " + player + " 2");
        screen(player, "Amount > 10");
        run("click " + player + " 8");

        // a name variable, linked into one message and put in the text of another
        add(player, "Get Player Name");
        add(player, "Player Message");
        screen(player, "Argument > Message > Value");
        // The Value screen lists the name variable; clicking it links the argument instead of
        // taking text.
        run("click " + player + " " + slot(until(player, "\"Player Name <String>\""), "\"Player Name <String>\""));
        add(player, "Player Message");
        screen(player, "Argument > Message > Value");
        // Slot 13 asks for typed text; the prompt lists earlier text variables by shortcut, with
        // %1 for the player name.
        String typed = run("click " + player + " 13", "wait 2");
        assertTrue(ChatColor.stripColor(typed).contains("%1 - Player Name"), typed);
        // "%1" in the typed text is turned into a reference to that variable.
        run("chat " + player + " SST hello %1");
        until(player, "SST hello");

        String ran = command(player, "sstargs");
        // The linked message sends the bare name, so its line ends right after it; the typed one
        // sends "SST hello" followed by the name.
        assertTrue(ran.contains("[" + player + "] " + player + "\n") && ran.contains("[" + player + "] SST hello " + player), ran);
        // Sums the amounts over all non-empty slots, so the check holds however the ten ingots are
        // stacked.
        assertEquals(10, Arrays.stream(TestServer.SERVER.player(player).getInventory().getContents()).filter(Objects::nonNull)
                .filter(item -> item.getType() == Material.GOLD_INGOT).mapToInt(item -> item.getAmount()).sum());
    }

    /** An element without connectors, as an addon may bring one: it ends a chain. */
    public static class SstEnd extends Element {
        public SstEnd(UltraCustomizer plugin) { super(plugin); }
        public String getName() { return "SST End"; }
        public String getInternalName() { return "sst-end"; }
        public boolean isHidingIfNotCompatible() { return false; }
        public XMaterial getMaterial() { return XMaterial.BARRIER; }
        public String[] getDescription() { return new String[0]; }
        public Argument[] getArguments(ElementInfo info) { return new Argument[0]; }
        public OutcomingVariable[] getOutcomingVariables(ElementInfo info) { return new OutcomingVariable[0]; }
        public Child[] getConnectors(ElementInfo info) { return new Child[0]; }
        public void run(ElementInfo info, ScriptInstance instance) { }
    }

    @Test
    void anElementWithoutConnectorsEndsAChainAndIsNotInsertedAboveOne() {
        // orElseThrow fails the test at once if the element is not registered.
        Element end = ElementRegistration.register(SstEnd.class).orElseThrow();
        String player = P + "Ender";
        try {
            newCommandEditor(player, "sstend");
            add(player, "Player Message");
            run("wait 2", "chat " + player + " SST kept");
            until(player, "SST kept");

            // inserted above the message it could not hold it: the editor comes back with the message still in place
            run("click " + player + " " + slot(until(player, "\"Next Action\""), "\"Next Action\"") + " RIGHT");
            screen(player, "Script > Insert Element");
            pick(player, "SST End");
            String editor = screen(player, "Script > /sstend");
            // An element without connectors cannot hold the message it would push down, so nothing
            // is inserted: the message stays and no "SST End" appears.
            assertTrue(editor.contains("SST kept") && !editor.contains("SST End"), editor);
            assertTrue(command(player, "sstend").contains("] SST kept"));

            // added below the message it ends the chain, and the editor shows it
            add(player, "SST End");
            editor = scrollTo(player, "\"SST End\"");
            // BARRIER is the material its getMaterial gives, shown on its line in the editor.
            assertTrue(editor.startsWith("Script > /sstend") && line(editor, "\"SST End\"").contains("BARRIER"), editor);
        } finally {
            // Runs even when an assertion fails, so later tests do not meet SST End.
            run("close " + player);
            ElementRegistration.unregister(end);
        }
    }

    @Test
    void theEditorOpensAScriptWhoseArgumentLinksAVariableNoLongerPutOut() {
        String player = P + "Stale";
        // Made without a parent; chain puts it on the root's connector.
        ElementInfo message = new ElementInfo(ElementRegistration.getElementFromName("player-send-message"), null, folder);
        Script script = chain("sststale", message);
        // a link kept from a variable that the root does not put out (any more)
        message.getElement().getArguments(message)[0].setLinkedVariable(new Variable(script.getFirstElement(), "gone"));
        message.getElement().getArguments(message)[1].setStaticValue("SST stale");
        // Saved again, since chain saved before these arguments were set.
        script.save();

        String editor = editor(player, "sststale");
        // The editor still opens and shows the static text, despite the broken link.
        assertTrue(editor.startsWith("Script > /sststale") && line(editor, "\"Player Message\"").contains("SST stale"), editor);
    }

    @Test
    void aTextTakesTheTenthVariableByItsShortcut() {
        String player = P + "Tenth";
        ElementInfo[] names = new ElementInfo[10];
        // Ten name elements, so the next text variable is the tenth.
        for (int i = 0; i < names.length; i++) names[i] = new ElementInfo(ElementRegistration.getElementFromName("player-getname"), null, folder);
        Script script = chain("sstten", names);
        // Root variable 1 is the player who typed the command; every name element links to it.
        Variable sender = script.getFirstElement().getElement().getOutcomingVariables(script.getFirstElement())[1].getAsVariable();
        for (ElementInfo name : names) name.getElement().getArguments(name)[0].setLinkedVariable(sender);
        script.save();

        editor(player, "sstten");
        // ten elements down: the Add button is 30 rows below the root
        run(Collections.nCopies(30, "click " + player + " 48").toArray(new String[0]));
        add(player, "Player Message");
        screen(player, "Argument > Message > Value");
        String typed = run("click " + player + " 13", "wait 2");
        // With ten text variables, the prompt lists a two-digit shortcut.
        assertTrue(ChatColor.stripColor(typed).contains("%10 - Player Name"), typed);
        // "%10!" must be read as the tenth variable followed by "!", not %1 followed by "0!".
        run("chat " + player + " SST %10!");
        until(player, "SST");

        String ran = command(player, "sstten");
        // The "\n" right after "!" shows nothing, such as a stray "0", follows the name.
        assertTrue(ran.contains("] SST " + player + "!\n"), ran);
    }

    @Test
    void aBlockPickedBeforeTheHintShowsLeavesNoTitleBehind() {
        String player = P + "Blocker";
        newCommandEditor(player, "sstblock");
        add(player, "Get Material of Block");
        // The block is clicked two ticks after adding, then the test waits 30 ticks so any later
        // hint would have shown.
        String picked = run("wait 2", "leftclick " + player + " 0 64 0", "wait 30");
        // The element now holds the clicked block, shown by its coordinates.
        assertTrue(line(screen(player, "Script > /sstblock"), "\"Get Material of Block\"").contains("X:0 Y:64 Z:0"));
        // No title line for the player may appear in the output.
        assertFalse(picked.contains("[" + player + " title]"), picked);
    }
}
