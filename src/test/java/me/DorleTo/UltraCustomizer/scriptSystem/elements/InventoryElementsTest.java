/*
 * Checks player elements that change inventory and state: giving and taking items and materials,
 * levels, food, health and velocity. Each script chains elements with step, which feeds each
 * element the typing player from the root's variable 1. Each test runs the command as a freshly
 * joined player and then reads that player's inventory and attributes straight from the server.
 * token builds the named paper that item elements compare against, and count sums a material over
 * all inventory slots.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.add;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.command;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.link;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.reply;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.set;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.var;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** C6: items given and taken, levels, food, health and velocity of the typing player. */
class InventoryElementsTest {

    /**
     * Created before all tests and removed after them; every script of the class is kept in it.
     */
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("InventoryElementsTest", StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** A named paper, as the item picker takes it from the admin's inventory. */
    private static ItemStack token(int amount) {
        ItemStack token = new ItemStack(Material.PAPER, amount);
        ItemMeta meta = token.getItemMeta();
        meta.setDisplayName("InventoryElementsTest Token");
        token.setItemMeta(meta);
        return token;
    }

    private static int count(Player player, Material material) {
        // Empty slots come back as null and are skipped; the amounts of all matching stacks are
        // added up.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .filter(item -> item.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    /** A player element of the script, with the typing player as its first argument. */
    private static ElementInfo step(ElementInfo parent, String element) {
        // Climbs the parent links up to the script's root, wherever the chain currently ends.
        ElementInfo root = parent;
        while (root.getParent() != null) root = root.getParent();
        // Adds the element under the parent's connector 0 and feeds its input 0 from the root's
        // variable 1.
        return link(add(parent, 0, element), 0, root, 1);
    }

    @Test
    void itemsAndMaterialsAreGivenAndTaken() {
        // 5 emeralds, 3 tokens; take 2 emeralds and 1 token; drop a token near the player
        Script give = command(folder, "inventorytestgive");
        // Five emeralds are given, then three tokens, then two emeralds and one token are taken
        // away.
        ElementInfo material = set(set(step(give.getFirstElement(), "player-give-material"), 1, XMaterial.EMERALD), 2, 5L);
        ElementInfo item = set(step(material, "player-give-item"), 1, token(3));
        ElementInfo takeMaterial = set(set(step(item, "player-remove-material"), 1, XMaterial.EMERALD), 2, 2L);
        ElementInfo takeItem = set(set(step(takeMaterial, "player-remove-item"), 1, token(1)), 2, 1L);
        // A token is dropped near the player; the paper count of 2 checked later shows that the
        // drop does not take it from the inventory.
        ElementInfo drop = set(step(takeItem, "player-drop-item-near"), 1, token(1));
        reply(drop, 0, give, "InventoryElementsTest given");
        give.save();
        // every stack like the token goes, whatever its amount
        Script clear = command(folder, "inventorytestclear");
        // Input 1 is a one-token stack, yet stacks of any size with the same item go. Variable 0
        // tells whether anything was removed, and the if below branches on it.
        ElementInfo type = set(step(clear.getFirstElement(), "player-remove-items-of-item-type"), 1, token(1));
        ElementInfo removed = link(add(type, 0, "if-else-statement"), 0, type, 0);
        reply(removed, 0, clear, "InventoryElementsTest tokens removed");
        reply(removed, 1, clear, "InventoryElementsTest no tokens");
        clear.save();
        Script take = command(folder, "inventorytesttake");
        // Variable 0 of the remove element is false when the player holds fewer than 2 emeralds,
        // and the if branches on that.
        ElementInfo taken = set(set(step(take.getFirstElement(), "player-remove-material"), 1, XMaterial.EMERALD), 2, 2L);
        ElementInfo enough = link(add(taken, 0, "if-else-statement"), 0, taken, 0);
        reply(enough, 0, take, "InventoryElementsTest emeralds taken");
        reply(enough, 1, take, "InventoryElementsTest too few emeralds");
        take.save();

        String given = run("join InventoryElementsTestA", "as InventoryElementsTestA /inventorytestgive");
        assertTrue(given.contains("[InventoryElementsTestA] InventoryElementsTest given"), given);
        Player player = TestServer.SERVER.player("InventoryElementsTestA");
        // 5 given minus 2 taken leaves 3.
        assertEquals(3, count(player, Material.EMERALD));
        // 3 tokens given minus 1 taken leaves 2 papers.
        assertEquals(2, count(player, Material.PAPER));
        assertTrue(player.getInventory().containsAtLeast(token(1), 2));
        // The first run takes 2 of the 3 emeralds; the second finds only 1, fails, and leaves it
        // in place.
        assertTrue(run("as InventoryElementsTestA /inventorytesttake").contains("InventoryElementsTest emeralds taken"));
        assertTrue(run("as InventoryElementsTestA /inventorytesttake").contains("InventoryElementsTest too few emeralds"));
        assertEquals(1, count(player, Material.EMERALD));

        // Four unnamed papers in slot 20 must stay, because they do not match the token.
        player.getInventory().setItem(20, new ItemStack(Material.PAPER, 4));
        assertTrue(run("as InventoryElementsTestA /inventorytestclear").contains("InventoryElementsTest tokens removed"));
        // Both tokens are gone and the 4 plain papers remain.
        assertEquals(4, count(player, Material.PAPER));
        assertTrue(run("as InventoryElementsTestA /inventorytestclear").contains("InventoryElementsTest no tokens"));
    }

    @Test
    void giveItemTellsHowManyItemsDidNotFit() {
        Script script = command(folder, "inventorytestfull");
        // Variable 0 of the give element is the number of items that found no room, turned into
        // text for the reply.
        ElementInfo give = set(step(script.getFirstElement(), "player-give-item"), 1, token(10));
        ElementInfo text = link(add(give, 0, "convert-number-text"), 0, give, 0);
        reply(text, 0, script, "InventoryElementsTest not added " + var(text, 0));
        script.save();

        // room for 4 tokens only
        run("join InventoryElementsTestC");
        Player player = TestServer.SERVER.player("InventoryElementsTestC");
        // Slots 1 to 35 are filled with full stacks of stone, and slot 0 holds 60 tokens, so only
        // 4 more tokens fit in the inventory.
        for (int slot = 1; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        player.getInventory().setItem(0, token(60));
        String told = run("as InventoryElementsTestC /inventorytestfull");
        // Of the 10 tokens, 4 fill slot 0 up to 64 and 6 are left over.
        assertTrue(told.contains("[InventoryElementsTestC] InventoryElementsTest not added 6"), told);
        assertEquals(64, count(player, Material.PAPER));
    }

    @Test
    void velocityOfNoPlayerIsSkippedAndTheScriptGoesOn() {
        // first argument -> player of that name -> velocity
        Script script = command(folder, "inventorytestpush");
        ElementInfo root = script.getFirstElement();
        ElementInfo first = link(add(root, 0, "arguments-getfirst"), 0, root, 0);
        // The typed name has no player, so the found element's variable 0 holds no player for the
        // velocity element.
        ElementInfo found = set(add(first, 0, "player-get-from-name"), 0, var(first, 0));
        // Velocity input 0 is the found player; inputs 1 to 3 are the x, y and z of the push.
        ElementInfo velocity = set(set(set(link(add(found, 0, "player-set-velocity"), 0, found, 0), 1, 0L), 2, 2L), 3, 0L);
        reply(velocity, 0, script, "InventoryElementsTest pushed");
        script.save();

        String pushed = run("join InventoryElementsTestD", "as InventoryElementsTestD /inventorytestpush InventoryElementsTestNobody");
        // The reply after the velocity element still prints, so the script goes on past the
        // missing player.
        assertTrue(pushed.contains("[InventoryElementsTestD] InventoryElementsTest pushed"), pushed);
    }

    @Test
    void levelsFoodHealthAndVelocityAreSetAndTooFewLevelsStopTheScript() {
        Script script = command(folder, "inventoryteststate");
        // Three levels are taken before food, health and velocity are set; if that fails, the rest
        // of the chain does not run.
        ElementInfo levels = set(step(script.getFirstElement(), "player-remove-explevels"), 1, 3L);
        ElementInfo food = set(step(levels, "player-setfood"), 1, 5L);
        ElementInfo health = set(step(food, "player-sethealth"), 1, 10L);
        ElementInfo velocity = set(set(set(step(health, "player-set-velocity"), 1, 0L), 2, 2L), 3, 1L);
        reply(velocity, 0, script, "InventoryElementsTest state set");
        script.save();

        run("join InventoryElementsTestB");
        Player player = TestServer.SERVER.player("InventoryElementsTestB");
        // Level 5 is enough once: 5 - 3 leaves 2.
        player.setLevel(5);
        assertTrue(run("as InventoryElementsTestB /inventoryteststate").contains("InventoryElementsTest state set"));
        assertEquals(2, player.getLevel());
        assertEquals(5, player.getFoodLevel());
        assertEquals(10.0, player.getHealth());
        // The velocity inputs 0, 2 and 1 arrive as x, y and z.
        assertEquals(new Vector(0, 2, 1), player.getVelocity());

        player.setFoodLevel(20);
        // Level 2 is below the 3 needed, so the script stops at the first element.
        assertFalse(run("as InventoryElementsTestB /inventoryteststate").contains("InventoryElementsTest state set"));
        assertEquals(2, player.getLevel());
        // Food stays at the 20 set just before the run, which proves the setfood step never ran.
        assertEquals(20, player.getFoodLevel());
    }
}
