package me.DorleTo.UltraCustomizer.messageSystem;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;

/**
 * Edited messages built as the message screens build them (picked from the chat lines a player received), applied
 * to chat lines on their way to players through the ProtocolLib stand-in.
 */
class ChatEditorTest {

    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("ChatEditorTest", StorageType.LOCAL);
        run("join ChatEditorTestA", "join ChatEditorTestB");
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** MessageBrowser: the player picks a line from the ones received (MessagePicker), and it becomes a message. */
    private static Message pick(String player, String line) {
        String content = ChatEditor.getLog(TestServer.SERVER.player(player)).stream()
                .filter(received -> received.equals(line)).findFirst().orElseThrow();
        Message message = Message.newMessage(folder, content);
        message.save();
        return message;
    }

    @Test
    void matchedMessageIsRewrittenWithItsVariables() {
        run("chat ChatEditorTestA rolled 5 in ChatEditorTest");
        Message message = pick("ChatEditorTestB", "<ChatEditorTestA> rolled 5 in ChatEditorTest");
        // VariableList / VariableCreator: the sender's name and the number are variables.
        String original = message.getOriginalMessage();
        message.addVariable(1, new Variable("player", 1, original.indexOf('>')));
        message.addVariable(2, new Variable("number", original.indexOf('5'), original.indexOf('5') + 1));
        // MessageView: the new text.
        message.setEditedFormat("&e%1 &7threw a &b%2");
        TestServer.SERVER.player("ChatEditorTestA").clearPrinted();

        run("chat ChatEditorTestB rolled 12 in ChatEditorTest", "chat ChatEditorTestB rolled 12 elsewhere");
        String seen = ChatColor.stripColor(String.join("\n", TestServer.SERVER.player("ChatEditorTestA").printed()));
        assertTrue(seen.contains("[ChatEditorTestA] ChatEditorTestB threw a 12"), seen);
        assertFalse(seen.contains("rolled 12 in"), seen);
        // A line without the message's fixed text stays as it is.
        assertTrue(seen.contains("[ChatEditorTestA] <ChatEditorTestB> rolled 12 elsewhere"), seen);
    }

    @Test
    void hiddenMessageIsNotShown() {
        run("chat ChatEditorTestA ChatEditorTest secret");
        Message message = pick("ChatEditorTestB", "<ChatEditorTestA> ChatEditorTest secret");
        message.setHidden(!message.isHidden());
        message.save();

        TestServer.SERVER.player("ChatEditorTestB").clearPrinted();
        run("chat ChatEditorTestA ChatEditorTest secret", "chat ChatEditorTestA ChatEditorTest no secret");
        String seen = String.join("\n", TestServer.SERVER.player("ChatEditorTestB").printed());
        assertFalse(seen.contains("ChatEditorTest secret"), seen);
        assertTrue(seen.contains("ChatEditorTest no secret"), seen);
    }

    @Test
    void aPlayerWhoQuitsLeavesNoHistory() {
        run("join ChatEditorTestC", "chat ChatEditorTestA ChatEditorTest to C");
        Player quitter = TestServer.SERVER.player("ChatEditorTestC");
        assertTrue(ChatEditor.getLog(quitter).contains("<ChatEditorTestA> ChatEditorTest to C"));

        run("quit ChatEditorTestC");
        assertTrue(ChatEditor.getLog(quitter).isEmpty());
    }
}
