/*
 * Checks elements that pause a command script until the player answers, either through a chat line
 * or through a screen with buttons. Each test builds and saves a script, starts it as player P and
 * drives the prompt with chat and click commands. It reads the player's open screen through the
 * view command and finds buttons by their label. The script then continues with the value the
 * player gave. screen polls until the expected text appears, and slotOf turns a labelled line of
 * that view into the slot number to click.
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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** C8: elements that ask the player while the script runs, through a chat prompt or a screen. */
class InputElementsTest {

    /**
     * Name of the player joined in setup, who starts every prompt.
     */
    private static final String P = "InputElementsTestA";
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("InputElementsTest", StorageType.LOCAL);
        run("join " + P);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** The player's screen without colours, once it shows the text. */
    private static String screen(String text) {
        // Starting empty makes the loop run at least once for any non-empty text.
        String view = "";
        // Polls up to 100 times, waiting 1 each time, and stops as soon as the text appears; if it
        // never appears, the last view is returned unchanged, and slotOf is what fails on it.
        for (int tick = 0; tick < 100 && !view.contains(text); tick++) view = ChatColor.stripColor(run("wait 1", "view " + P));
        return view;
    }

    private static int slotOf(String view, String text) {
        // Keeps only lines of the form "number: label" that contain the text, and returns the
        // number before the colon from the first one: "6: Increase" gives 6. If none matches, it
        // throws an AssertionError that shows the whole view.
        return Arrays.stream(view.split("\n")).filter(line -> line.matches("\\d+: .*") && line.contains(text)).findFirst()
                .map(line -> Integer.parseInt(line.substring(0, line.indexOf(':')))).orElseThrow(() -> new AssertionError(text + " not in\n" + view));
    }

    @Test
    void textInputAsksInTheTitleAndTakesTheNextChatLine() {
        Script script = command(folder, "inputtesttext");
        ElementInfo root = script.getFirstElement();
        // Input 0 is the typing player from root variable 1; inputs 1 and 2 are the title and
        // subtitle, whose & codes show as § codes in the output.
        ElementInfo input = set(set(link(add(root, 0, "user-input-text"), 0, root, 1), 1, "&bInputElementsTest question"), 2, "&7type it");
        // Variable 0 of the input element holds the line the player typed.
        reply(input, 0, script, "InputElementsTest you typed " + var(input, 0));
        script.save();
        // A separate chat-event script, used only to prove the answer does not reach chat
        // listeners.
        Script chat = Script.newScript(folder, "inputtestchat", "", new ElementInfo(ElementRegistration.getElementFromName("chat-event"), null, folder));
        // The message goes to the player in the chat event's variable 1.
        message(chat.getFirstElement(), 0, chat.getFirstElement(), 1, "InputElementsTest a chat script heard it");
        chat.save();

        String asked = run("as " + P + " /inputtesttext");
        assertTrue(asked.contains("[" + P + " title] §bInputElementsTest question | §7type it"), asked);
        // The next chat line of P is the answer; "wait 2" lets the script continue.
        String answered = run("chat " + P + " blue sky", "wait 2");
        assertTrue(answered.contains("[" + P + "] InputElementsTest you typed blue sky"), answered);
        // The answer is not shown as a public chat line.
        assertFalse(answered.contains("<" + P + "> blue sky"), answered);
        // the answer is the prompt's alone: no chat script hears it
        assertFalse(answered.contains("a chat script heard it"), answered);
        // Turned off so the chat script does not answer chat lines in later tests.
        chat.setEnabled(false);
    }

    @Test
    void numberInputTakesTheNumberConfirmedInItsScreen() {
        Script script = command(folder, "inputtestnumber");
        ElementInfo root = script.getFirstElement();
        // Input 0 is the typing player and input 1 the screen's title; its variable 0 is the
        // confirmed number, converted to text for the reply.
        ElementInfo input = set(link(add(root, 0, "user-input-number"), 0, root, 1), 1, "InputElementsTest amount");
        ElementInfo text = link(add(input, 0, "convert-number-text"), 0, input, 0);
        reply(text, 0, script, "InputElementsTest you chose " + var(text, 0));
        script.save();

        run("as " + P + " /inputtestnumber");
        // The screen starts at 1, shown after the title.
        screen("InputElementsTest amount > 1");
        // right click on Increase adds 10, then Confirm
        run("click " + P + " 6 RIGHT");
        // 1 plus the 10 from the right click gives 11.
        screen("InputElementsTest amount > 11");
        String chosen = run("click " + P + " 8", "wait 1");
        assertTrue(chosen.contains("[" + P + "] InputElementsTest you chose 11"), chosen);
    }

    @Test
    void playerSelectorsGiveTheOnlineOrOfflinePlayerPickedInTheirScreen() {
        Script online = command(folder, "inputtestonline");
        ElementInfo root = online.getFirstElement();
        // In the online selector's own variable 0 is the picked player, and the message below goes
        // to them rather than to the typing player.
        ElementInfo pick = set(link(add(root, 0, "selector-online-players"), 0, root, 1), 1, "InputElementsTest who is here");
        message(pick, 0, pick, 0, "InputElementsTest you were picked");
        online.save();
        Script offline = command(folder, "inputtestoffline");
        root = offline.getFirstElement();
        pick = set(link(add(root, 0, "selector-offline-players"), 0, root, 1), 1, "InputElementsTest who was here");
        // The offline selector's variable 0 goes into the reply to the typing player as the picked
        // player's name.
        reply(pick, 0, offline, "InputElementsTest you picked " + var(pick, 0));
        offline.save();

        // InputElementsTestGone joins and leaves so that it is known to the server but offline.
        run("join InputElementsTestB", "join InputElementsTestGone", "quit InputElementsTestGone");
        run("as " + P + " /inputtestonline");
        // Clicks Search, then gives the name to search for as the next chat line of P.
        run("click " + P + " " + slotOf(screen("InputElementsTest who is here"), "Search"), "wait 2", "chat " + P + " InputElementsTestB");
        // The result button carries the searched name in quotes, which sets it apart from the
        // "Searching for:" line.
        String picked = run("click " + P + " " + slotOf(screen("Searching for: InputElementsTestB"), "\"InputElementsTestB\""), "wait 1");
        assertTrue(picked.contains("[InputElementsTestB] InputElementsTest you were picked"), picked);

        run("as " + P + " /inputtestoffline");
        run("click " + P + " " + slotOf(screen("InputElementsTest who was here"), "Search"), "wait 2", "chat " + P + " InputElementsTestGone");
        picked = run("click " + P + " " + slotOf(screen("Searching for: InputElementsTestGone"), "\"InputElementsTestGone\""), "wait 1");
        // The offline player's name reaches the reply, even though that player is no longer
        // online.
        assertTrue(picked.contains("[" + P + "] InputElementsTest you picked InputElementsTestGone"), picked);
    }
}
