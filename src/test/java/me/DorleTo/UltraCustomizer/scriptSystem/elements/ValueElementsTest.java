/*
 * Builds command scripts through the Scripts helpers, saves them, then types the commands as
 * joined players through the test server's console and checks the chat lines in the returned
 * output for the values the elements produced. Both tests share one folder, made before any test
 * and removed after all of them. Both players join once in that setup, so a test can type as one
 * player and look the other up by name.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.add;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.command;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.link;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.message;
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

/** C3: values and conversions (BlockGetMaterial: WorldElementsTest). */
class ValueElementsTest {

    /**
     * Shared by both tests; it must be set in folder() before any script is built, because every
     * script is made inside it.
     */
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("ValueElementsTest", StorageType.LOCAL);
        // Player B must be online for the lookup by name in
        // aPlayerIsFoundByNameAndGivesNameAndUuid to find anyone; A is the one who types the
        // commands.
        run("join ValueElementsTestA", "join ValueElementsTestB");
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    @Test
    void aRandomNumberBetweenItsBoundsBecomesText() {
        // the maximum is left out, so 7..8 always gives 7
        Script script = command(folder, "valuetestnumber");
        // Arguments are given as Long values, as the number picker gives them. Each element hangs
        // on connector 0 of the one before, so random, then conversion, then reply is also the run
        // order.
        ElementInfo random = set(set(add(script.getFirstElement(), 0, "number-random"), 0, 7L), 1, 8L);
        // The conversion's argument 0 is linked to the random element's output 0; its own text
        // output 0 is put into the reply through var.
        ElementInfo text = link(add(random, 0, "convert-number-text"), 0, random, 0);
        reply(text, 0, script, "ValueElementsTest number " + var(text, 0));
        script.save();

        String shown = run("as ValueElementsTestA /valuetestnumber");
        // The bracketed name marks the player who received the line, here A, who typed the
        // command.
        assertTrue(shown.contains("[ValueElementsTestA] ValueElementsTest number 7"), shown);
    }

    @Test
    void aPlayerIsFoundByNameAndGivesNameAndUuid() {
        // first argument -> player of that name -> its name and UUID, told to that player
        Script script = command(folder, "valuetestplayer");
        ElementInfo root = script.getFirstElement();
        // Root output 0 is the argument list. The typed name is all lowercase, so the first
        // assertion only passes if the lookup ignores case.
        ElementInfo first = link(add(root, 0, "arguments-getfirst"), 0, root, 0);
        // The name goes in as text holding the key of the first argument's variable, not as a
        // link.
        ElementInfo found = set(add(first, 0, "player-get-from-name"), 0, var(first, 0));
        ElementInfo name = link(add(found, 0, "player-getname"), 0, found, 0);
        // The UUID element links to the found player, not to the name element; placing it below
        // the name element makes both variables exist before the messages.
        ElementInfo uuid = link(add(name, 0, "player-getuuid"), 0, found, 0);
        // The message goes to the found player (output 0 of found), so B receives it, while the
        // reply after it goes to A.
        ElementInfo sent = message(uuid, 0, found, 0, "ValueElementsTest you are " + var(name, 0) + " " + var(uuid, 0));
        reply(sent, 0, script, "ValueElementsTest found " + var(name, 0) + " " + var(uuid, 0));
        script.save();

        String told = run("as ValueElementsTestA /valuetestplayer valueelementstestb");
        // The expected UUID is read from the server's own player object for B.
        assertTrue(told.contains("[ValueElementsTestB] ValueElementsTest you are ValueElementsTestB "
                + TestServer.SERVER.player("ValueElementsTestB").getUniqueId()), told);
        // no player of that name: both are unknown
        String nobody = run("as ValueElementsTestA /valuetestplayer valueelementstestnobody");
        // With no match, both texts read "unknown", and the reply still reaches A, so the chain
        // runs on past the message to a player who does not exist.
        assertTrue(nobody.contains("[ValueElementsTestA] ValueElementsTest found unknown unknown"), nobody);
    }
}
