/*
 * Checks that a command script's broadcast reaches every online player, while the action bar and
 * title go only to the typing player. The test builds a three-element chain: broadcast, action bar
 * and title. The last two take the typing player from the root's variable 1. It then runs the
 * command with two players online and searches the colour-stripped output for each player's view.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.add;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.command;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.link;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.set;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** C4: broadcast, action bar and title (PlayerSendMessage: ScriptTest). */
class MessagingElementsTest {

    /**
     * Created before the test and removed after it; the command script is kept in it.
     */
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("MessagingElementsTest", StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    @Test
    void broadcastReachesEveryoneAndActionBarAndTitleTheTypingPlayer() {
        Script script = command(folder, "messagingtest");
        ElementInfo root = script.getFirstElement();
        // "nline" in a message starts a new line, "online" does not
        ElementInfo broadcast = set(add(root, 0, "broadcast"), 0, "&aMessagingElementsTest news online nline second line");
        // Input 0 is the typing player from root variable 1, and input 1 is the bar's text.
        ElementInfo actionBar = set(link(add(broadcast, 0, "player-send-actionbar"), 0, root, 1), 1, "&eMessagingElementsTest bar");
        // Inputs 1 and 2 below are the title and subtitle; inputs 3 to 5 take numbers.
        ElementInfo title = link(add(actionBar, 0, "player-send-title"), 0, root, 1);
        set(set(set(set(set(title, 1, "&6MessagingElementsTest title"), 2, "&7sub"), 3, 1L), 4, 3L), 5, 1L);
        script.save();

        // Colours are stripped because the & codes in the texts turn into colour codes in the
        // output.
        String seen = ChatColor.stripColor(run("join MessagingElementsTestA", "join MessagingElementsTestB",
                "as MessagingElementsTestA /messagingtest"));
        for (String player : new String[]{"MessagingElementsTestA", "MessagingElementsTestB"}) {
            // The broadcast shows as two separate lines for both players.
            assertTrue(seen.contains("[" + player + "] MessagingElementsTest news online\n[" + player + "] second line"), seen);
        }
        assertTrue(seen.contains("[MessagingElementsTestA actionbar] MessagingElementsTest bar"), seen);
        assertTrue(seen.contains("[MessagingElementsTestA title] MessagingElementsTest title | sub"), seen);
        // The second player sees only the broadcast.
        assertFalse(seen.contains("[MessagingElementsTestB actionbar]") || seen.contains("[MessagingElementsTestB title]"), seen);
    }
}
