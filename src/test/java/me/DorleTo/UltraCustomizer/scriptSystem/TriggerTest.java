/*
 * Builds event-triggered scripts with the helpers the script screens mirror: script makes a root
 * trigger element, add hangs elements on connectors, link binds arguments to a trigger's output
 * variables, and sendMessage and cancel add the two common actions. Each script is saved, then the
 * test server is driven by console commands, and the printed text or the world, inventory and
 * player state is checked afterwards. Every script is disabled in a finally block, or by the test
 * before its last steps, so its trigger stays quiet for later tests on the same server. Recipes
 * are registered through RecipeRegistration, and teardown unregisters the folder's recipes before
 * removing the folder.
 */
package me.DorleTo.UltraCustomizer.scriptSystem;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.CraftingRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.FurnaceRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.RecipeRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.BlockPicker;

/**
 * Event-triggered scripts built as the script screens build them, run by what players do at the console (quitting,
 * dying, chatting, breaking, placing and clicking blocks, the F key, food, crafting) and by the repeating timer;
 * custom furnace recipes smelted at the console.
 */
class TriggerTest {

    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("TriggerTest", StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        // Recipes are unregistered while the folder still lists them, before the folder itself is
        // removed.
        folder.getCraftingRecipes().forEach(RecipeRegistration::unregisterCraftingRecipe);
        folder.getFurnaceRecipes().forEach(RecipeRegistration::unregisterFurnaceRecipe);
        folder.remove();
    }

    /** What ScriptBrowser's create button and ElementSetup do: a script starting with the trigger. */
    private static Script script(String trigger) {
        // The root has no parent; the trigger name selects which event starts the script.
        ElementInfo root = new ElementInfo(ElementRegistration.getElementFromName(trigger), null, folder);
        // Scripts are named after their trigger, so the repeating test creates three scripts with
        // the same name in one folder.
        return Script.newScript(folder, "TriggerTest " + trigger, "TriggerTest", root);
    }

    /** What ScriptEditor's add button and ElementSetup do: a new element on a connector of the parent. */
    private static ElementInfo add(ElementInfo parent, int connector, String element) {
        ElementInfo info = new ElementInfo(ElementRegistration.getElementFromName(element), parent, parent.getFolder());
        parent.getElement().getConnectors(parent)[connector].setCurrentElement(info);
        return info;
    }

    /** An argument linked to a variable an earlier element puts out (ArgumentMatcher). */
    private static void link(ElementInfo info, int argument, ElementInfo source, int variable) {
        info.getElement().getArguments(info)[argument].setLinkedVariable(source.getElement().getOutcomingVariables(source)[variable].getAsVariable());
    }

    /** A "player-send-message" element to the player the source puts out as its variable. */
    private static ElementInfo sendMessage(ElementInfo parent, int connector, ElementInfo playerSource, int playerVariable, String message) {
        ElementInfo send = add(parent, connector, "player-send-message");
        link(send, 0, playerSource, playerVariable);
        send.getElement().getArguments(send)[1].setStaticValue(message);
        // The new element is returned so further elements can hang off its connector, as the chat
        // test chains a cancel after the message.
        return send;
    }

    /** An "event-cancel" element cancelling the event the source puts out as its variable. */
    private static ElementInfo cancel(ElementInfo parent, int connector, ElementInfo eventSource, int eventVariable) {
        ElementInfo cancel = add(parent, connector, "event-cancel");
        link(cancel, 0, eventSource, eventVariable);
        return cancel;
    }

    private static Block block(int x, int y, int z) {
        // The first world is the one the block commands act on; each test uses its own coordinates
        // (9100, 9200) so tests touch separate blocks.
        return Bukkit.getWorlds().get(0).getBlockAt(x, y, z);
    }

    private static PlayerInventory inventory(String player) {
        return TestServer.SERVER.player(player).getInventory();
    }

    @Test
    void quitScriptRunsWhenAPlayerLeaves() {
        Script script = script("player-quit");
        // For player-quit, variable 0 is the leaving player, and the message still reaches them
        // while they quit.
        sendMessage(script.getFirstElement(), 0, script.getFirstElement(), 0, "TriggerTest goodbye");
        script.save();
        try {
            run("join TriggerTestQuit");
            String quit = run("quit TriggerTestQuit");
            assertTrue(quit.contains("[TriggerTestQuit] TriggerTest goodbye"), quit);
        } finally {
            script.setEnabled(false);
        }
    }

    @Test
    void deathScriptRunsWhenAPlayerDies() {
        Script script = script("player-death");
        sendMessage(script.getFirstElement(), 0, script.getFirstElement(), 0, "TriggerTest you died");
        script.save();
        try {
            run("join TriggerTestDeath");
            String died = run("die TriggerTestDeath");
            assertTrue(died.contains("[TriggerTestDeath] TriggerTest you died"), died);
        } finally {
            script.setEnabled(false);
        }
    }

    @Test
    void chatScriptReadsTheMessageAndCanCancelIt() {
        Script script = script("chat-event");
        ElementInfo root = script.getFirstElement();
        // For chat-event, variable 1 is the player and variable 2 the event; the "[<root
        // id>-message]" placeholder is filled with the chat text, so "hello there" yields
        // "TriggerTest heard: hello there".
        ElementInfo send = sendMessage(root, 0, root, 1, "TriggerTest heard: [" + root.getId() + "-message]");
        // The cancel hangs on the message's connector, so it runs after the reply; it takes the
        // event from root variable 2.
        cancel(send, 0, root, 2);
        script.save();
        try {
            run("join TriggerTestChat");
            String chat = run("chat TriggerTestChat hello there");
            assertTrue(chat.contains("[TriggerTestChat] TriggerTest heard: hello there"), chat);
            // "<TriggerTestChat> hello there" is the normal chat line, and its absence shows the
            // cancel stopped it.
            assertFalse(chat.contains("<TriggerTestChat> hello there"), chat);
        } finally {
            script.setEnabled(false);
        }
    }

    @Test
    void blockScriptsRunOnPlaceAndBreakAndCancellingKeepsTheBlock() {
        Script place = script("place-event");
        sendMessage(place.getFirstElement(), 0, place.getFirstElement(), 1, "TriggerTest placed");
        place.save();
        Script breaking = script("break-event");
        ElementInfo root = breaking.getFirstElement();
        // Here the cancel comes first and the message hangs on its connector; on break-event,
        // variable 2 is the event and variable 1 the player, the same player slot the place script
        // uses.
        sendMessage(cancel(root, 0, root, 2), 0, root, 1, "TriggerTest kept");
        breaking.save();
        try {
            run("join TriggerTestBlock");
            String placed = run("place TriggerTestBlock 9100 70 9100 EMERALD_BLOCK");
            assertTrue(placed.contains("[TriggerTestBlock] TriggerTest placed"), placed);
            // The place script cancels nothing, so the block is placed.
            assertEquals(Material.EMERALD_BLOCK, block(9100, 70, 9100).getType());

            String broken = run("break TriggerTestBlock 9100 70 9100");
            assertTrue(broken.contains("[TriggerTestBlock] TriggerTest kept"), broken);
            // The cancelled break leaves the emerald block in place.
            assertEquals(Material.EMERALD_BLOCK, block(9100, 70, 9100).getType());

            // With the break script off, the same break now removes the block; the finally block
            // disabling it again does no harm.
            breaking.setEnabled(false);
            run("break TriggerTestBlock 9100 70 9100");
            assertEquals(Material.AIR, block(9100, 70, 9100).getType());
        } finally {
            place.setEnabled(false);
            breaking.setEnabled(false);
        }
    }

    @Test
    void rightClickScriptRunsOnlyForTheBlockPicked() {
        Script script = script("block-click-right");
        ElementInfo root = script.getFirstElement();
        sendMessage(root, 0, root, 0, "TriggerTest clicked");
        script.save();
        try {
            run("join TriggerTestClick");
            // ElementSetup opens the block type's picker for the argument: the player left-clicks the block.
            Argument argument = root.getElement().getArguments(root)[0];
            // The picker's callback writes the chosen value into that argument; the left-click
            // that follows is the player choosing the block at 9200 70 9200.
            new BlockPicker(TestServer.SERVER.player("TriggerTestClick"), TestServer.plugin(), "TriggerTest",
                    value -> argument.setStaticValue(value));
            run("leftclick TriggerTestClick 9200 70 9200");

            // A right-click on the picked block fires the script.
            String picked = run("rightclick TriggerTestClick 9200 70 9200");
            assertTrue(picked.contains("[TriggerTestClick] TriggerTest clicked"), picked);
            // A right-click on the block one step over in x must not fire it.
            String other = run("rightclick TriggerTestClick 9201 70 9200", "leftclick TriggerTestClick 9200 70 9200");
            assertFalse(other.contains("TriggerTest clicked"), other);
        } finally {
            script.setEnabled(false);
        }
    }

    @Test
    void fKeyScriptRunsAndCancelsTheSwap() {
        Script script = script("player-key-f");
        sendMessage(script.getFirstElement(), 0, script.getFirstElement(), 0, "TriggerTest F pressed");
        script.save();
        try {
            // The emerald is given so there is something in the main hand for the F key to swap.
            run("join TriggerTestF", "give TriggerTestF EMERALD 1");
            String pressed = run("fkey TriggerTestF");
            assertTrue(pressed.contains("[TriggerTestF] TriggerTest F pressed"), pressed);
            // No cancel element is attached, yet the emerald stays in the main hand: while this
            // script is enabled, pressing F does not swap the hands.
            assertEquals(Material.EMERALD, inventory("TriggerTestF").getItemInMainHand().getType());
        } finally {
            script.setEnabled(false);
        }
        // With the script disabled, the same key moves the emerald to the off hand.
        run("fkey TriggerTestF");
        assertEquals(Material.EMERALD, inventory("TriggerTestF").getItemInOffHand().getType());
    }

    @Test
    void foodScriptRunsAndCanCancelTheChange() {
        Script script = script("player-food-lvl-change");
        ElementInfo root = script.getFirstElement();
        // The chain runs in order: cancel the event (root variable 2), message the player (root
        // variable 0), then give the material.
        ElementInfo give = add(sendMessage(cancel(root, 0, root, 2), 0, root, 0, "TriggerTest not hungry"), 0, "player-give-material");
        link(give, 0, root, 0);
        give.getElement().getArguments(give)[1].setStaticValue(XMaterial.EMERALD);
        // Argument 2, the amount, is linked to root variable 1, the new food level, so "food ...
        // 5" gives five emeralds.
        link(give, 2, root, 1);
        script.save();
        try {
            run("join TriggerTestFood");
            String changed = run("food TriggerTestFood 5");
            assertTrue(changed.contains("[TriggerTestFood] TriggerTest not hungry"), changed);
            // The change is cancelled, so the level stays at the full 20 rather than dropping to
            // 5.
            assertEquals(20, TestServer.SERVER.player("TriggerTestFood").getFoodLevel());
            // the food level the event holds, as a number, is the amount given
            assertTrue(inventory("TriggerTestFood").contains(Material.EMERALD, 5));
        } finally {
            script.setEnabled(false);
        }
    }

    /** A repeating script with this delay in seconds that broadcasts the text. */
    private static Script repeating(long delay, String text) {
        Script script = script("repeating");
        ElementInfo root = script.getFirstElement();
        // Argument 0 of the repeating trigger is the delay in seconds.
        root.getElement().getArguments(root)[0].setStaticValue(delay);
        ElementInfo broadcast = add(root, 0, "broadcast");
        broadcast.getElement().getArguments(broadcast)[0].setStaticValue(text);
        script.save();
        return script;
    }

    @Test
    void repeatingScriptRunsOnSecondsThatAreMultiplesOfItsDelay() {
        Script everySecond = repeating(1L, "TriggerTest every second");
        // No epoch second of this century is a multiple of a delay of 100 years.
        Script never = repeating(100L * 365 * 24 * 3600, "TriggerTest never");
        // a delay of 0 seconds disturbs none of them
        Script zero = repeating(0L, "TriggerTest no delay");
        try {
            // During the wait, the one-second script must broadcast, the hundred-year one must
            // not, and the zero-delay one must not throw.
            String waited = run("wait 50");
            assertTrue(waited.contains("TriggerTest every second"), waited);
            assertFalse(waited.contains("TriggerTest never"), waited);
            // An exception from any of the three scripts, including the zero-delay one, would show
            // up in this output.
            assertFalse(waited.contains("Exception"), waited);
        } finally {
            everySecond.setEnabled(false);
            never.setEnabled(false);
            zero.setEnabled(false);
        }
    }

    @Test
    void furnaceRecipeSmeltsItsAmountAndCancelsAMismatch() {
        // FurnaceRecipeListView's create button, then FurnaceRecipeBuildView's close.
        FurnaceRecipe recipe = FurnaceRecipe.newFurnaceRecipe(folder, "TriggerTest", true);
        // The recipe turns two paper into two gold ingots, so smelting five paper leaves 5 - 2 = 3
        // paper.
        recipe.setResult(new ItemStack(Material.GOLD_INGOT, 2));
        recipe.setIngredient(new ItemStack(Material.PAPER, 2));
        recipe.save();
        // The recipe is saved, then registered with the server, in the order the build view's
        // close uses.
        RecipeRegistration.registerNewFurnaceRecipe(recipe);
        run("join TriggerTestFurnace");

        String smelted = run("smelt TriggerTestFurnace PAPER 5");
        assertTrue(smelted.contains("[TriggerTestFurnace furnace] PAPER x5 -> GOLD_INGOT x2 (input left: 3)"), smelted);
        // One paper is fewer than the two the ingredient asks for, so the smelting is cancelled
        // instead of run.
        String tooFew = run("smelt TriggerTestFurnace PAPER 1");
        assertTrue(tooFew.contains("PAPER x1: smelting cancelled"), tooFew);
    }

    @Test
    void craftingScriptRunsWhenItsRecipeIsCraftedAtAWorkbench() {
        // CraftingRecipeListView's create button, then CraftingRecipeBuildView's cells and its close.
        CraftingRecipe recipe = CraftingRecipe.newCraftingRecipe(folder, "TriggerTest", "", true);
        // Nine cells, one for each square of the 3x3 grid; a null cell is empty, and cell i is raw
        // workbench slot i + 1.
        ArrayList<CustomItem> ingredients = new ArrayList<>();
        for (int cell = 0; cell < 9; cell++) ingredients.add(null);
        // Cell 1 (raw slot 2) needs two iron ingots, and cell 7 (raw slot 8) needs one book.
        ingredients.set(1, new CustomItem(XMaterial.IRON_INGOT, false).amount(2));
        ingredients.set(7, new CustomItem(XMaterial.BOOK, false));
        recipe.setIngredients(ingredients);
        recipe.setResult(new CustomItem(XMaterial.ENCHANTED_BOOK, false));
        recipe.save();
        RecipeRegistration.registerNewCraftingRecipe(recipe);

        Script script = script("craftingRecipe");
        ElementInfo root = script.getFirstElement();
        // Argument 0 of the craftingRecipe trigger is the recipe it listens for; variable 0 is the
        // crafting player.
        root.getElement().getArguments(root)[0].setStaticValue(recipe);
        sendMessage(root, 0, root, 0, "TriggerTest crafted");
        script.save();
        try {
            // The workbench's raw slots: 0 result, 1-9 grid, then the main rows, then the hotbar from 37.
            run("join TriggerTestCraft", "give TriggerTestCraft IRON_INGOT 3", "give TriggerTestCraft BOOK 1",
                    "workbench TriggerTestCraft", "click TriggerTestCraft 37", "click TriggerTestCraft 2",
                    "click TriggerTestCraft 38", "click TriggerTestCraft 8");
            // Clicks 37 then 2 move the three ingots from the first hotbar slot into raw slot 2;
            // 38 then 8 move the book into raw slot 8, so result slot 0 offers the enchanted book.
            String offered = run("view TriggerTestCraft");
            assertTrue(offered.contains("0: ENCHANTED_BOOK x1"), offered);

            // Clicking result slot 0 crafts the book and puts it on the cursor.
            String crafted = run("click TriggerTestCraft 0", "view TriggerTestCraft");
            assertTrue(crafted.contains("[TriggerTestCraft] TriggerTest crafted"), crafted);
            // Two iron ingots and the book are used up; the grid no longer makes the book.
            assertTrue(crafted.contains("2: IRON_INGOT x1") && !crafted.contains("8: ") && !crafted.contains("0: "), crafted);
            // Three ingots minus the two the cell needs leaves one in raw slot 2, and the crafted
            // book is held on the cursor.
            assertEquals(Material.ENCHANTED_BOOK, TestServer.SERVER.player("TriggerTestCraft").getItemOnCursor().getType());

            // a recipe of the player's own 2x2 grid, as the server has them; the own view's hotbar starts at 36
            Bukkit.addRecipe(new ShapedRecipe(NamespacedKey.minecraft("triggertest_button"), new ItemStack(Material.OAK_BUTTON))
                    .shape("p").setIngredient('p', Material.OAK_PLANKS));
            // In the player's own view, click 36 picks up the planks, 1 places them in the small
            // grid and 0 takes the button, so a vanilla recipe is crafted.
            String small = run("join TriggerTestSmall", "give TriggerTestSmall OAK_PLANKS 1", "click TriggerTestSmall 36",
                    "click TriggerTestSmall 1", "click TriggerTestSmall 0");
            // Crafting a recipe that is not this script's must neither run the script nor throw.
            assertFalse(small.contains("Exception") || small.contains("TriggerTest crafted"), small);
            assertEquals(Material.OAK_BUTTON, TestServer.SERVER.player("TriggerTestSmall").getItemOnCursor().getType());
        } finally {
            // The added recipe is removed even when an assertion fails, so later tests do not see
            // it.
            Bukkit.removeRecipe(NamespacedKey.minecraft("triggertest_button"));
            script.setEnabled(false);
        }
    }
}
