package me.DorleTo.UltraCustomizer.messageSystem;

import static me.DorleTo.UltraCustomizer.TestServer.until;
import static me.DorleTo.UltraCustomizer.TestServer.slot;
import static me.DorleTo.UltraCustomizer.TestServer.plugin;
import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The edited-message screens (jobs A20, A21) driven through the console from /customizer: the message list, the
 * picker over the chat lines the admin received, the message settings and the variables, whose span is marked in
 * the VariableCreator by scrolling the hotbar ("hold") and sneaking.
 */
class MessageScreensTest {

    private static final String P = "MessageScreensTest";
    private static final String TALKER = P + "Talker";
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = plugin().newFolder(P, StorageType.LOCAL);
        run("join " + TALKER);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** An op opens /customizer, the folder viewer (right click on an arrow), searches this class's folder and jumps to it (Q). */
    private static void openFolder(String player) {
        run("join " + player, "op " + player, "as " + player + " /customizer");
        String overview = until(player, "Ultra Customizer v");
        run("click " + player + " " + (overview.contains("\n50: ARROW") ? 50 : 48) + " RIGHT");
        until(player, "Overview > Folder Viewer");
        run("click " + player + " 47", "wait 2", "chat " + player + " " + P);
        run("click " + player + " " + slot(until(player, "\"" + P + "\""), "\"" + P + "\"") + " DROP");
        until(player, "\"" + P + "\" | Click to see options");
    }

    /** The talker says the text; the admin opens the message list (Overview slot 26), Add, and picks the line. */
    private static String pick(String admin, String text) {
        run("join " + admin, "chat " + TALKER + " " + text);
        openFolder(admin);
        run("click " + admin + " 25");
        until(admin, P + " > Messages");
        run("click " + admin + " 52");
        String line = "<" + TALKER + "> " + text;
        run("click " + admin + " " + slot(until(admin, "\"" + line + "\""), "\"" + line + "\""));
        return until(admin, line + "\n");
    }

    private static String seen(String player, String... lines) {
        TestServer.SERVER.player(player).clearPrinted();
        run(lines);
        return ChatColor.stripColor(String.join("\n", TestServer.SERVER.player(player).printed()));
    }

    @Test
    void aMessageIsPickedFromTheReceivedChatAndDeleted() {
        String admin = P + "Picker";
        String settings = pick(admin, "MessageScreensTest picked line");
        assertTrue(settings.contains("13: PAPER x1 \"Edit Message\""), settings);
        assertEquals(1, folder.getMessages().stream().filter(m -> m.getOriginalMessage().endsWith("MessageScreensTest picked line")).count());

        run("click " + admin + " 49");
        String list = until(admin, "\"<" + TALKER + "> MessageScreensTest picked line\"");
        run("click " + admin + " " + slot(list, "picked line") + " DROP");
        until(admin, "Confirm deletion of this Message");
        run("click " + admin + " 11");
        for (int tick = 0; tick < 100 && list.contains("picked line"); tick++) list = until(admin, P + " > Messages");
        assertFalse(list.contains("picked line"), list);
        assertFalse(folder.getMessages().stream().anyMatch(m -> m.getOriginalMessage().endsWith("MessageScreensTest picked line")));
    }

    @Test
    void theSettingsMarkAVariableEditTheTextSetTitlesAndActionBarAndHideTheMessage() {
        String admin = P + "Editor";
        String text = "MessageScreensTest pays 42";
        pick(admin, text);

        // Variables > Add Variable (%1): the cursor starts in the middle of the line; scrolling up moves it right,
        // sneaking marks from there until sneaking ends, then the variable is named
        run("click " + admin + " 11");
        until(admin, "10: WHITE_STAINED_GLASS_PANE x1 \"Add Variable\"");
        run("click " + admin + " 10", "wait 2");
        String line = "<" + TALKER + "> " + text;
        int slot = TestServer.SERVER.player(admin).getInventory().getHeldItemSlot();
        for (int step = line.length() / 2; step < line.indexOf("42"); step++) run("hold " + admin + " " + (slot = (slot + 1) % 9));
        run("sneak " + admin + " on");
        for (int step = 0; step < 2; step++) run("hold " + admin + " " + (slot = (slot + 1) % 9));
        run("sneak " + admin + " off", "wait 2", "chat " + admin + " amount");
        String variables = until(admin, "\"amount\" | Click to remove |  | Placeholder: %1");
        assertTrue(variables.startsWith("<" + TALKER + "> MessageScreensTest pays %1\n"), variables);

        // Back to the settings: the new text, a title and subtitle and an action bar, all using %1
        run("click " + admin + " 31");
        until(admin, "13: PAPER x1 \"Edit Message\"");
        run("click " + admin + " 13", "wait 2", "chat " + admin + " &e%1 gold");
        until(admin, "Edited Message: | %1 gold");
        run("click " + admin + " 30", "wait 2", "chat " + admin + " MST top %1");
        until(admin, "Title: | MST top %1");
        run("click " + admin + " 30 RIGHT", "wait 2", "chat " + admin + " MST sub");
        until(admin, "Title: | MST top %1 | MST sub");
        run("click " + admin + " 32", "wait 2", "chat " + admin + " MST bar %1");
        until(admin, "Action Bar: | MST bar %1");

        String seen = seen(admin, "chat " + TALKER + " MessageScreensTest pays 7");
        assertTrue(seen.contains("[" + admin + "] 7 gold"), seen);
        assertTrue(seen.contains("[" + admin + " title] MST top 7 | MST sub"), seen);
        assertTrue(seen.contains("[" + admin + " actionbar] MST bar 7"), seen);

        // Hidden: the line is no longer shown; shown again, it is
        run("click " + admin + " 15");
        until(admin, "15: ENDER_PEARL x1 \"Hidden\"");
        seen = seen(admin, "chat " + TALKER + " MessageScreensTest pays 8");
        assertFalse(seen.contains("8 gold") || seen.contains("pays 8"), seen);
        run("click " + admin + " 15");
        until(admin, "15: ENDER_EYE x1 \"Shown\"");
        seen = seen(admin, "chat " + TALKER + " MessageScreensTest pays 9");
        assertTrue(seen.contains("[" + admin + "] 9 gold"), seen);
        run("close " + admin);
    }
}
