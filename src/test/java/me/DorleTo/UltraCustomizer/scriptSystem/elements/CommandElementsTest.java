/*
 * Checks the three command-running elements by building a command script for each, which runs one
 * command line through the element and then replies. Each test types that command as a joined
 * player on the test server. Setup saves an interface and a target command script that replies
 * when it runs. The output then shows whether a script command was reached, whether a permission
 * message appeared, and whether the interface opened in the player's view, which viewUntil reads.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static me.DorleTo.UltraCustomizer.TestServer.viewUntil;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.add;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.command;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.link;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.reply;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.set;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.EmptyCommand;
import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** C5: commands run by a script, as the player, as the player with op for the moment, and as the console. */
class CommandElementsTest {

    private static final String GUI = "CommandElementsTestGui";
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("CommandElementsTest", StorageType.LOCAL);
        // /interface needs ultracustomizer.admin, which the players here do not have
        Interface.newInterface(folder, GUI, "CommandElementsTest Gui", "", 1, true, XMaterial.CHEST_MINECART, 0, 0).save();
        Script target = command(folder, "commandtesttarget");
        // The target's reply is how the first test sees that the player's command reached another
        // script.
        reply(target.getFirstElement(), 0, target, "CommandElementsTest target ran");
        target.save();
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** A script that runs the element with the typing player (if it takes one) and the command line. */
    private static void runner(String command, String element, String line) {
        Script script = command(folder, command);
        ElementInfo root = script.getFirstElement();
        ElementInfo runs = add(root, 0, element);
        // Player elements take the player from root variable 1 at argument 0 and the command line
        // at argument 1; the console element takes the line at argument 0.
        if (element.startsWith("player-")) set(link(runs, 0, root, 1), 1, line);
        else set(runs, 0, line);
        // The reply hangs after the command element, so it shows whether or not the command
        // succeeded.
        reply(runs, 0, script, "CommandElementsTest after " + command);
        script.save();
    }

    @Test
    void playerCommandRunsCommandScriptsAndServerCommandsAsThePlayer() {
        runner("commandtestscript", "player-sendcommand", "commandtesttarget");
        runner("commandtestserver", "player-sendcommand", "interface " + GUI);
        // as at the start, the server knows the target's name for tab completion
        new EmptyCommand(TestServer.plugin(), "commandtesttarget");

        // Typing the script's command makes the player run /commandtesttarget, whose script
        // replies to the same player.
        String script = run("join CommandElementsTestA", "as CommandElementsTestA /commandtestscript", "wait 2");
        assertTrue(script.contains("[CommandElementsTestA] CommandElementsTest target ran"), script);
        assertTrue(script.contains("CommandElementsTest after commandtestscript"), script);

        String refused = run("as CommandElementsTestA /commandtestserver", "wait 2");
        // The player lacks the permission, so a permission message appears, yet the script still
        // goes on to its reply.
        assertTrue(refused.contains("permission") && refused.contains("CommandElementsTest after commandtestserver"), refused);
        // The refused command leaves the interface closed.
        assertFalse(run("view CommandElementsTestA").contains("CommandElementsTest Gui"));
    }

    @Test
    void ignorePermissionRunsTheCommandAsOpAndTakesOpAwayAfterwards() {
        runner("commandtestop", "player-sendcommand-opped", "interface " + GUI);

        String after = run("join CommandElementsTestB", "as CommandElementsTestB /commandtestop", "wait 2");
        // Run with op for the moment, the same /interface gives no permission message.
        assertTrue(after.contains("CommandElementsTest after commandtestop") && !after.contains("permission"), after);
        assertTrue(viewUntil("CommandElementsTestB", "CommandElementsTest Gui").contains("CommandElementsTest Gui"));
        // Op is taken away again once the command has run.
        assertFalse(TestServer.SERVER.player("CommandElementsTestB").isOp());
    }

    @Test
    void consoleCommandRunsAsTheConsole() {
        // The console line names player D, so the interface opens for D, not for C who typed the
        // command.
        runner("commandtestconsole", "console-sendcommand", "interface " + GUI + " CommandElementsTestD");

        String after = run("join CommandElementsTestC", "join CommandElementsTestD", "as CommandElementsTestC /commandtestconsole", "wait 2");
        assertTrue(after.contains("CommandElementsTest after commandtestconsole"), after);
        // D's open view shows the interface the console opened for them.
        assertTrue(viewUntil("CommandElementsTestD", "CommandElementsTest Gui").contains("CommandElementsTest Gui"));
    }
}
