/*
 * Checks that flow and condition elements send a running command script down the right connector.
 * Each test builds a script with the Scripts helpers in one shared folder and saves it. It then
 * runs the command as the player P through TestServer.run and searches the returned output for
 * replies that only one branch can print. setup creates the folder and joins P once; teardown
 * removes the folder after every test. All tests share the folder and the player, so each script
 * needs its own command name.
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
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** C1: flow and condition elements, in command scripts typed by a player. */
class FlowElementsTest {

    /**
     * Name of the player joined in setup; every command in these tests is typed as this player.
     */
    private static final String P = "FlowElementsTestA";
    /**
     * Created before all tests and removed after them, so every script built here lives only for
     * this class's run.
     */
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("FlowElementsTest", StorageType.LOCAL);
        // The player must already be online before any "as" command can speak for them.
        run("join " + P);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** The four comparisons chained on one connector; every other connector tells where the chain left. */
    private static void comparisons(String command, int chained, long[][] numbers) {
        // Each of the four comparisons hangs from connector `chained` of the one before; the first
        // hangs from the root's connector 0. Its two number inputs come from numbers[i], and its
        // other connector replies "left at" plus its name. With chained 0 the chain goes on only
        // while every comparison holds. With chained 1 it goes on only while every comparison
        // fails. The final reply appears only if all four took the same branch.
        Script script = command(folder, command);
        String[] names = {"greater-than", "greater-or-equal-to", "less-than", "less-or-equal-to"};
        ElementInfo element = script.getFirstElement();
        for (int i = 0; i < names.length; i++) {
            // For i = 0 with numbers {1, 2}: greater-than is added under connector 0 with input 0
            // set to 1 and input 1 set to 2, and the loop moves on from that element.
            element = set(set(add(element, i == 0 ? 0 : chained, names[i]), 0, numbers[i][0]), 1, numbers[i][1]);
            // Connector 1 - chained is the branch that leaves the chain: 1 when chaining on
            // "holds", 0 when chaining on "fails".
            reply(element, 1 - chained, script, "FlowElementsTest left at " + names[i]);
        }
        // the last comparison's chained connector ends the chain
        reply(element, chained, script, "FlowElementsTest chain " + command);
        // The command only exists for run once the script is saved.
        script.save();
    }

    @Test
    void comparisonsRunTheirFirstConnectorWhenNumberTwoStandsInTheirRelation() {
        // num 2 > num 1, num 2 >= num 1, num 2 < num 1, num 2 <= num 1
        comparisons("flowtestholds", 0, new long[][]{{1, 2}, {2, 2}, {2, 1}, {2, 2}});
        // Every pair fails its relation: 2 > 2, 2 >= 3, 2 < 2 and 2 <= 1 are all false, so each
        // comparison goes on through connector 1.
        comparisons("flowtestfails", 1, new long[][]{{2, 2}, {3, 2}, {2, 2}, {1, 2}});

        String holds = run("as " + P + " /flowtestholds");
        assertTrue(holds.contains("FlowElementsTest chain flowtestholds"), holds);
        // No "left at" reply means no comparison in the chain took its other connector.
        assertFalse(holds.contains("left at"), holds);

        String fails = run("as " + P + " /flowtestfails");
        assertTrue(fails.contains("FlowElementsTest chain flowtestfails"), fails);
        assertFalse(fails.contains("left at"), fails);

        // numbers beyond the int range keep their value
        comparisons("flowtestlarge", 0, new long[][]{{1, 1L << 31}, {1, 1L << 31}, {1L << 31, 1}, {1L << 31, 1}});
        // 1L << 31 is 2147483648, one past the int maximum; cut to int it would become
        // -2147483648, and 2147483648 > 1 at the first comparison would no longer hold.
        String large = run("as " + P + " /flowtestlarge");
        assertTrue(large.contains("FlowElementsTest chain flowtestlarge"), large);
        assertFalse(large.contains("left at"), large);
    }

    @Test
    void compareElementsGiveWhetherTheirValuesMatch() {
        // first argument -> compare with "apple" -> if: material compare (PAPER, EMERALD) -> if: item compare -> if
        Script script = command(folder, "flowtestcompare");
        ElementInfo root = script.getFirstElement();
        // Input 0 is linked to the root's variable 0, so this element's variable 0 carries the
        // first word typed after the command.
        ElementInfo first = link(add(root, 0, "arguments-getfirst"), 0, root, 0);
        ElementInfo words = set(set(add(first, 0, "string-compare"), 0, var(first, 0)), 1, "apple");
        ElementInfo ifWords = link(add(words, 0, "if-else-statement"), 0, words, 0);
        reply(ifWords, 1, script, "FlowElementsTest other word");
        // PAPER and EMERALD differ, so the following if takes connector 1; that is why the item
        // comparison hangs from connector 1 and "same material" must never print.
        ElementInfo materials = set(set(add(ifWords, 0, "material-compare"), 0, XMaterial.PAPER), 1, XMaterial.EMERALD);
        ElementInfo ifMaterials = link(add(materials, 0, "if-else-statement"), 0, materials, 0);
        reply(ifMaterials, 0, script, "FlowElementsTest same material");
        // Two fresh single-paper stacks match, so the last if replies "same item".
        ElementInfo items = set(set(add(ifMaterials, 1, "item-compare"), 0, new ItemStack(Material.PAPER)), 1, new ItemStack(Material.PAPER));
        ElementInfo ifItems = link(add(items, 0, "if-else-statement"), 0, items, 0);
        reply(ifItems, 0, script, "FlowElementsTest same item");
        reply(ifItems, 1, script, "FlowElementsTest other item");
        script.save();

        String same = run("as " + P + " /flowtestcompare apple");
        assertTrue(same.contains("FlowElementsTest same item"), same);
        assertFalse(same.contains("other word") || same.contains("same material"), same);

        String other = run("as " + P + " /flowtestcompare Apple");
        assertTrue(other.contains("FlowElementsTest other word"), other);
        // The leading space matches both "same item" and "other item", so neither may print after
        // the word check failed.
        assertFalse(other.contains(" item"), other);
    }

    @Test
    void randomElementsRunExactlyOneOfTheirConnectors() {
        Script halves = command(folder, "flowtestrandom");
        // random-50 has two connectors; each gets its own reply.
        ElementInfo coin = add(halves.getFirstElement(), 0, "random-50");
        reply(coin, 0, halves, "FlowElementsTest heads");
        reply(coin, 1, halves, "FlowElementsTest tails");
        halves.save();
        Script thirds = command(folder, "flowtestrandomthree");
        // random-30 has three connectors, numbered 0 to 2 by the loop below.
        ElementInfo dice = add(thirds.getFirstElement(), 0, "random-30");
        for (int i = 0; i < 3; i++) reply(dice, i, thirds, "FlowElementsTest side " + i);
        thirds.save();

        String coinTossed = run("as " + P + " /flowtestrandom");
        // A sum of exactly 1 rules out both "none ran" and "both ran" in one assertion.
        assertEquals(1, count(coinTossed, "FlowElementsTest heads") + count(coinTossed, "FlowElementsTest tails"), coinTossed);
        String diceRolled = run("as " + P + " /flowtestrandomthree");
        assertEquals(1, count(diceRolled, "FlowElementsTest side "), diceRolled);
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty pieces, so pieces minus one is the count: splitting "a
        // X b X" on "X" gives "a ", " b " and "", so 2. The part is read as a regex, and the texts
        // counted here hold no special characters.
        return text.split(part, -1).length - 1;
    }

    @Test
    void delayRunsTheRestOfTheScriptLater() {
        Script script = command(folder, "flowtestdelay");
        ElementInfo before = reply(script.getFirstElement(), 0, script, "FlowElementsTest before the delay");
        // The delay element's input 0 is 1; its connector 0 carries the rest of the script.
        ElementInfo delay = set(add(before, 0, "delay"), 0, 1L);
        reply(delay, 0, script, "FlowElementsTest after the delay");
        script.save();

        // The first part prints at once; "wait 10" is too short for the delay to have passed.
        String now = run("as " + P + " /flowtestdelay", "wait 10");
        assertTrue(now.contains("FlowElementsTest before the delay"), now);
        assertFalse(now.contains("after the delay"), now);
        // After another 15 the rest has run, and its reply still reaches P, so the typing player
        // is kept across the delay.
        String later = run("wait 15");
        assertTrue(later.contains("[" + P + "] FlowElementsTest after the delay"), later);
    }

    @Test
    void executeForAllPlayersRunsItsConnectorForEveryOnlinePlayer() {
        Script script = command(folder, "flowtesteveryone");
        // Connector 0 of players-foreach runs once per online player, with that player in the
        // element's variable 0.
        ElementInfo everyone = add(script.getFirstElement(), 0, "players-foreach");
        // The message goes to the player in the loop's own variable 0, so each run of the
        // connector messages a different player.
        message(everyone, 0, everyone, 0, "FlowElementsTest hello everyone");
        script.save();

        // The second player joins in the same run call, just before the command, so both are
        // online when it executes.
        String sent = run("join FlowElementsTestB", "as " + P + " /flowtesteveryone");
        assertTrue(sent.contains("[" + P + "] FlowElementsTest hello everyone"), sent);
        assertTrue(sent.contains("[FlowElementsTestB] FlowElementsTest hello everyone"), sent);
    }

    @Test
    void seperateClickTypesRunsTheConnectorOfTheMouseButton() {
        // an interface button whose script tells left and right clicks apart
        Interface gui = Interface.newInterface(folder, "FlowElementsTestGui", "FlowElementsTest Gui", "", 1, true, XMaterial.CHEST_MINECART, 0, 0);
        gui.save();
        // The button the script is assigned to; the test clicks it at slot 0 below.
        InterfaceItem button = InterfaceItem.newItem(gui, 1, 1);
        button.save();
        Script script = button.newAssignedScript();
        ElementInfo root = script.getFirstElement();
        // The click-type element reads the root's variable 1, and both messages go to the player
        // in the root's variable 0.
        ElementInfo clickTypes = link(add(root, 0, "seperator-clicktype"), 0, root, 1);
        message(clickTypes, 0, root, 0, "FlowElementsTest left click");
        message(clickTypes, 1, root, 0, "FlowElementsTest right click");
        script.save();

        // Opens the interface for P from the console; "wait 2" gives it time to show before the
        // clicks.
        run("console /interface FlowElementsTestGui " + P, "wait 2");
        String left = run("click " + P + " 0 LEFT", "wait 1");
        assertTrue(left.contains("FlowElementsTest left click") && !left.contains("right click"), left);
        String right = run("click " + P + " 0 RIGHT", "wait 1");
        assertTrue(right.contains("FlowElementsTest right click") && !right.contains("left click"), right);
        // A middle click prints nothing, so the element runs neither connector for buttons other
        // than left and right.
        String middle = run("click " + P + " 0 MIDDLE", "wait 1");
        assertFalse(middle.contains("FlowElementsTest"), middle);
        run("close " + P);
    }

    @Test
    void playerChecksTakeTheirBranch() {
        // first argument -> online? -> permission? -> has 3 emeralds?
        Script script = command(folder, "flowtestcheck");
        ElementInfo root = script.getFirstElement();
        ElementInfo first = link(add(root, 0, "arguments-getfirst"), 0, root, 0);
        // Player-online checks the typed name; connector 1 answers for a name with no online
        // player.
        ElementInfo online = set(add(first, 0, "Player-online"), 0, var(first, 0));
        reply(online, 1, script, "FlowElementsTest not on the server");
        // Input 0 is the typing player from root variable 1, and input 1 is the permission node
        // tested.
        ElementInfo permission = set(link(add(online, 0, "player-has-permission"), 0, root, 1), 1, "flowelementstest.vip");
        reply(permission, 1, script, "FlowElementsTest no permission");
        // Inputs: the typing player, an amount of 3 and EMERALD; connector 0 runs only when the
        // player holds at least that many.
        ElementInfo materials = set(set(link(add(permission, 0, "player-has-materials"), 0, root, 1), 1, 3L), 2, XMaterial.EMERALD);
        reply(materials, 0, script, "FlowElementsTest all checks passed");
        reply(materials, 1, script, "FlowElementsTest too few emeralds");
        script.save();

        // No player of that name has joined, so the chain stops at the first check.
        assertTrue(run("as " + P + " /flowtestcheck FlowElementsTestNobody").contains("FlowElementsTest not on the server"));
        assertTrue(run("as " + P + " /flowtestcheck " + P).contains("FlowElementsTest no permission"));
        TestServer.SERVER.player(P).grant("flowelementstest.vip");
        // Two emeralds pass the permission check but stay below the 3 required.
        TestServer.SERVER.player(P).getInventory().addItem(new ItemStack(Material.EMERALD, 2));
        assertTrue(run("as " + P + " /flowtestcheck " + P).contains("FlowElementsTest too few emeralds"));
        // One more emerald in slot 8 brings the total to exactly 3, which is enough.
        TestServer.SERVER.player(P).getInventory().setItem(8, new ItemStack(Material.EMERALD));
        assertTrue(run("as " + P + " /flowtestcheck " + P).contains("FlowElementsTest all checks passed"));
    }
}
