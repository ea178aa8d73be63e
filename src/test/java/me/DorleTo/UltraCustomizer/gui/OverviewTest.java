/*
 * Drives a test server through console lines (join, op, a command run as a player, click, chat,
 * view) and reads the player's open screen back as text lines of the form "slot: MATERIAL xN
 * "name" | lore". openOverview and show wrap that round trip, and slotOf turns an item's text into
 * the slot to click. The first test checks that Overview buttons react to clicks without letting
 * items out of the screen. The second test creates a command, opens its script editor and checks
 * the paged Add Element list and its chat search.
 */
package me.DorleTo.UltraCustomizer.gui;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Objects;

import me.DorleTo.UltraCustomizer.TestServer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class OverviewTest {

    /** A player with the permission runs /customizer; returns the Overview as "view" prints it, without colours. */
    static String openOverview(String name) {
        run("join " + name, "op " + name, "as " + name + " /customizer");
        String view = "";
        // Polls at most 100 times, five ticks apart, and returns the last view even if the title
        // never showed, so the caller's assertion fails with the screen text in its message.
        for (int i = 0; i < 100 && !view.contains("Ultra Customizer v"); i++) view = show(name, "wait 5");
        return view;
    }

    /** Runs the lines, lets a redraw pass and returns the player's view without colours. */
    static String show(String name, String... lines) {
        run(lines);
        // Stripping colour codes lets assertions compare plain text such as "Functions" instead of
        // strings full of § codes.
        return ChatColor.stripColor(run("wait 3", "view " + name));
    }

    /**
     * Takes the first line that contains the item and parses the number before its first colon, so
     * "30: REPEATER x1 "Functions"" gives 30; a missing item fails the test with the whole view.
     */
    static int slotOf(String view, String item) {
        return Arrays.stream(view.split("\n")).filter(line -> line.contains(item)).findFirst()
                .map(line -> Integer.parseInt(line.substring(0, line.indexOf(':')))).orElseThrow(() -> new AssertionError(item + " not in\n" + view));
    }

    @Test
    void aClickRunsTheButtonsActionAndTakesNothingOutOfTheScreen() {
        String overview = openOverview("OverviewTestClicker");
        assertTrue(overview.contains("30: REPEATER x1 \"Functions\""), overview);

        // the Functions button has no action: the screen stays as it is
        String unchanged = show("OverviewTestClicker", "click OverviewTestClicker 30 LEFT", "click OverviewTestClicker 30 SHIFT_LEFT");
        assertTrue(unchanged.contains("30: REPEATER x1 \"Functions\""), unchanged);

        String commands = show("OverviewTestClicker", "click OverviewTestClicker 12");
        assertTrue(commands.contains(" > Commands\n"), commands);

        // Checks that neither the cursor nor the inventory ends up holding a copy of the clicked
        // button; the null filter skips empty inventory slots.
        Player player = TestServer.SERVER.player("OverviewTestClicker");
        assertEquals(Material.AIR, player.getItemOnCursor().getType());
        assertFalse(Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .anyMatch(item -> item.getType() == Material.REPEATER || item.getType() == Material.COMMAND_BLOCK));
    }

    @Test
    void theElementListPagesAndAChatSearchFiltersIt() {
        String name = "OverviewTestPager";
        openOverview(name);

        // a new command in the shown folder; the answer ends the question, so the next line is chat again
        show(name, "click " + name + " 12", "wait 3", "click " + name + " 52", "wait 3", "chat " + name + " overviewtestcmd");
        // Once the name has been taken as the answer, a further chat line must reach chat normally
        // again.
        assertTrue(run("chat " + name + " hello").contains("<" + name + "> hello"));

        // The search term is the new command's name, so slot 0 must be that command and slot 1
        // must be empty.
        String commands = show(name, "click " + name + " 47", "wait 3", "chat " + name + " overviewtestcmd");
        assertTrue(commands.contains("\n0: COMMAND_BLOCK_MINECART x1 \"/overviewtestcmd\"") && !commands.contains("\n1: "), commands);

        String editor = show(name, "click " + name + " 0");
        String firstPage = show(name, "click " + name + " " + slotOf(editor, "ANVIL x1 \"Add\""));
        // A full first page fills slots 0 to 44, so at least 45 elements exist and paging is
        // needed.
        assertTrue(firstPage.startsWith("Script > Add Element\n") && firstPage.contains("\n44: "), firstPage);
        assertTrue(firstPage.contains("53: ARROW x1 \"Next Page\" | Page 1 of ") && !firstPage.contains("\n45: "), firstPage);

        String secondPage = show(name, "click " + name + " 53");
        assertTrue(secondPage.contains("45: ARROW x1 \"Previous Page\" | Page 2 of "), secondPage);
        // The first page's slot 0 text must not appear anywhere on page two, which shows that the
        // page really changed.
        assertFalse(secondPage.contains(slotLine(firstPage, 0)), secondPage);

        String found = show(name, "click " + name + " 47", "wait 3", "chat " + name + " player message");
        assertTrue(found.contains("\n0: PAPER x1 \"Player Message\"") && !found.contains("\n1: "), found);
        // A match that fits on one page shows the search text and has no paging arrows.
        assertTrue(found.contains("Searching for: player message") && !found.contains("ARROW"), found);
    }

    /**
     * The substring(3) call drops a one-digit prefix such as "0: ", so callers pass only slots 0
     * to 9.
     */
    private static String slotLine(String view, int slot) {
        return Arrays.stream(view.split("\n")).filter(line -> line.startsWith(slot + ": ")).findFirst().orElseThrow().substring(3);
    }
}
