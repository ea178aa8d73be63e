/*
 * Checks the elements that read a command's arguments, using one command script whose chain reads
 * the first argument, the arguments at positions 3, 0 and 7, and a Slash element. The script
 * replies with all of these outputs joined by bars. The Scripts helpers add, link and set the
 * elements, and var puts an element's output into the reply text. The command is run once with
 * three arguments and once with none.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.add;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.command;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.link;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.reply;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.set;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.var;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** C2: the elements that read a command's arguments (ArgumentsHas: ScriptTest). */
class ArgumentElementsTest {

    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("ArgumentElementsTest", StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    @Test
    void argumentsAreReadByPositionAndSlashGivesASlash() {
        Script script = command(folder, "argumenttest");
        ElementInfo root = script.getFirstElement();
        ElementInfo first = link(add(root, 0, "arguments-getfirst"), 0, root, 0);
        // set fills argument 1, the position to read, with a fixed number; argument 0 is linked to
        // the command's arguments.
        ElementInfo third = set(link(add(first, 0, "arguments-get-number"), 0, root, 0), 1, 3L);
        // a number below 1 reads the first argument, one past the end reads ""
        ElementInfo zeroth = set(link(add(third, 0, "arguments-get-number"), 0, root, 0), 1, 0L);
        ElementInfo seventh = set(link(add(zeroth, 0, "arguments-get-number"), 0, root, 0), 1, 7L);
        // Slash puts out "/", which is placed in front of "help" in the reply.
        ElementInfo slash = add(seventh, 0, "Slash");
        reply(slash, 0, script, "ArgumentElementsTest " + var(first, 0) + "|" + var(third, 0) + "|" + var(zeroth, 0)
                + "|" + var(seventh, 0) + "|" + var(slash, 0) + "help");
        script.save();

        String read = run("join ArgumentElementsTestA", "as ArgumentElementsTestA /argumenttest one two three");
        // With "one two three": first gives one, 3 gives three, 0 gives one, 7 gives "", and Slash
        // gives the "/" in "/help".
        assertTrue(read.contains("[ArgumentElementsTestA] ArgumentElementsTest one|three|one||/help"), read);
        String none = run("as ArgumentElementsTestA /argumenttest");
        // Without arguments, every read gives "" and only "/help" is left.
        assertTrue(none.contains("[ArgumentElementsTestA] ArgumentElementsTest ||||/help"), none);
    }
}
