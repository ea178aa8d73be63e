/*
 * Builds scripts with the calls the script screens make, then runs them on the test server through
 * console commands and checks the text each run prints. The helpers chain together: add hangs a
 * new ElementInfo on a parent's connector, link binds one of its arguments to a variable an
 * earlier element puts out, and sendMessage uses both and adds a fixed text. Each script is saved
 * before it is triggered. One LOCAL folder is created before all tests and removed after them.
 */
package me.DorleTo.UltraCustomizer.scriptSystem;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** Scripts built as the script screens build them, run by the events that trigger them. */
class ScriptTest {

    private static final String DESCRIPTION = "&fThis is a default &dScript &fdescription";
    private static Folder folder;

    @BeforeAll
    static void folder() {
        // The folder name "ScriptTest" reappears in the cooldown bypass permission granted below,
        // so renaming it changes that permission too.
        folder = TestServer.plugin().newFolder("ScriptTest", StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** What ScriptEditor's add button and ElementSetup do: a new element on a connector of the parent. */
    private static ElementInfo add(ElementInfo parent, int connector, String element) {
        ElementInfo info = new ElementInfo(ElementRegistration.getElementFromName(element), parent, parent.getFolder());
        // The connector index picks the branch: for "if-else-statement", 0 is the passing branch
        // and 1 the failing one, as the last test uses them.
        parent.getElement().getConnectors(parent)[connector].setCurrentElement(info);
        return info;
    }

    /** An argument linked to a variable an earlier element puts out (ArgumentMatcher). */
    private static void link(ElementInfo info, int argument, ElementInfo source, int variable) {
        // Both indexes are positions in the arrays the element returns for this ElementInfo, so
        // they depend on the order in which each element declares its arguments and outputs.
        info.getElement().getArguments(info)[argument].setLinkedVariable(source.getElement().getOutcomingVariables(source)[variable].getAsVariable());
    }

    /** A "player-send-message" element to the player the source puts out as its variable. */
    private static void sendMessage(ElementInfo parent, int connector, ElementInfo playerSource, int playerVariable, String message) {
        ElementInfo send = add(parent, connector, "player-send-message");
        link(send, 0, playerSource, playerVariable);
        // Argument 0 of "player-send-message" is the receiving player, linked above; argument 1 is
        // the text, which is set as a fixed value.
        send.getElement().getArguments(send)[1].setStaticValue(message);
    }

    /** A command script as ScriptCommandListView creates it. */
    private static Script commandScript(String command) {
        // The script's name is the command with a leading slash, and its root element comes from
        // Command.createNewInfo rather than a name lookup.
        return Script.newScript(folder, "/" + command, DESCRIPTION, Command.createNewInfo(command, null, folder));
    }

    @Test
    void commandScriptRunsWhenTypedAndItsCooldownHolds() {
        Script script = commandScript("scripttestgreet");
        ElementInfo root = script.getFirstElement();
        // On a command root, variable 1 is the typing player and variable 0 the arguments, which
        // the if/else test feeds to "arguments-has".
        sendMessage(root, 0, root, 1, "&aScriptTest greets you online");
        script.save();
        // The cooldown is set after saving, and the second run comes straight after the first, so
        // it must hit the cooldown.
        script.setCooldown(60L);

        // A player has to join before "as" can run commands for them.
        run("join ScriptTestA");
        String first = run("as ScriptTestA /scripttestgreet");
        // The "&a" in the script text comes out as "§a", and the line is prefixed with the
        // receiving player's name in brackets.
        assertTrue(first.contains("[ScriptTestA] §aScriptTest greets you online"), first);
        // "Unknown command" would show if the server did not know the script's command.
        assertFalse(first.contains("Unknown command"), first);

        String again = run("as ScriptTestA /scripttestgreet");
        assertTrue(again.contains("You have to wait"), again);
        assertFalse(again.contains("greets you"), again);

        // The bypass permission names the folder and the script.
        TestServer.SERVER.player("ScriptTestA").grant("ultraCustomizer.cooldown.ScriptTest.command." + script.getUid() + ".bypass");
        String bypassed = run("as ScriptTestA /scripttestgreet");
        assertTrue(bypassed.contains("greets you"), bypassed);

        // Only the exact command name (or the name and arguments) triggers the script.
        String other = run("as ScriptTestA /scripttestgreeting");
        assertFalse(other.contains("greets you"), other);
    }

    @Test
    void playerJoinScriptRunsOnJoinWhileEnabled() {
        // A join trigger is a root with no parent, looked up by name; its variable 0 is the
        // joining player.
        ElementInfo root = new ElementInfo(ElementRegistration.getElementFromName("player-join"), null, folder);
        Script script = Script.newScript(folder, "ScriptTest join", DESCRIPTION, root);
        sendMessage(root, 0, root, 0, "Welcome from ScriptTest");
        script.save();
        try {
            String joined = run("join ScriptTestJoiner");
            assertTrue(joined.contains("[ScriptTestJoiner] Welcome from ScriptTest"), joined);
        } finally {
            // Disabling in finally keeps this script from greeting later joins, even when the
            // assertion fails.
            script.setEnabled(false);
        }

        // Quitting and joining again fires the join event once more, now with the script disabled.
        String disabled = run("quit ScriptTestJoiner", "join ScriptTestJoiner");
        assertFalse(disabled.contains("Welcome from ScriptTest"), disabled);
    }

    @Test
    void ifElseStatementTakesEachBranch() {
        // command -> "has arguments" -> if/else on its result -> a message on each branch
        Script script = commandScript("scripttestif");
        ElementInfo root = script.getFirstElement();
        // "arguments-has" reads the command's arguments from root variable 0, and its output 0 is
        // the condition the if/else reads.
        ElementInfo has = add(root, 0, "arguments-has");
        link(has, 0, root, 0);
        ElementInfo ifElse = add(has, 0, "if-else-statement");
        link(ifElse, 0, has, 0);
        sendMessage(ifElse, 0, root, 1, "ScriptTest passing branch");
        sendMessage(ifElse, 1, root, 1, "ScriptTest failing branch");
        script.save();

        run("join ScriptTestB");
        // "some words" gives the command arguments, so only the passing branch runs; the bare
        // command below gives none and takes the failing branch.
        String passing = run("as ScriptTestB /scripttestif some words");
        assertTrue(passing.contains("ScriptTest passing branch"), passing);
        assertFalse(passing.contains("failing branch"), passing);

        String failing = run("as ScriptTestB /scripttestif");
        assertTrue(failing.contains("ScriptTest failing branch"), failing);
        assertFalse(failing.contains("passing branch"), failing);
    }
}
