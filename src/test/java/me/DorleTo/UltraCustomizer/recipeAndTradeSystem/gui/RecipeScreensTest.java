/*
 * Drives the recipe screens as an operator would, through console commands that join players,
 * click slots, type chat and wait ticks. It checks both the rendered screen text and the recipes
 * the server holds. Each test reaches its list through openFolder, which goes from the customizer
 * overview to the folder viewer, searches for the folder named P and jumps into it, and then
 * through recipeList, which opens the Features hub and its crafting or furnace button. Everything
 * the tests create lands in one local folder that is removed after all tests. Each chat entry
 * follows a click and a wait, so that its prompt is open before the text arrives. crafts and
 * smelting query the server's recipe registry to confirm that creating, disabling, re-enabling,
 * editing and deleting in the screens register or unregister the recipe.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui;

import static me.DorleTo.UltraCustomizer.TestServer.until;
import static me.DorleTo.UltraCustomizer.TestServer.slot;
import static me.DorleTo.UltraCustomizer.TestServer.plugin;
import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The recipe screens (jobs A17-A19, and the Overview's Functions button, A24) driven through the console from
 * /customizer: the recipe hub, the crafting recipe list with its 3x3 builder (raw slot 0 the result, 1..9 the grid)
 * and the furnace recipe list with its builder (raw slot 0 the ingredient, 2 the result).
 */
class RecipeScreensTest {

    /**
     * Names the folder and prefixes the admin player names and the list titles, for example
     * "RecipeScreensTest > Crafting Recipes".
     */
    private static final String P = "RecipeScreensTest";
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = plugin().newFolder(P, StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** Views the player's screen each tick until it no longer shows the text (at most 100 ticks). */
    private static String gone(String player, String text) {
        // Starts with the text itself, so the loop views the screen at least once.
        String view = text;
        // Colours are stripped so plain text can be compared; after 100 one-tick waits the last
        // view is returned, even if it still shows the text.
        for (int tick = 0; tick < 100 && view.contains(text); tick++) view = ChatColor.stripColor(run("wait 1", "view " + player));
        return view;
    }

    /** An op opens /customizer, the folder viewer (right click on an arrow), searches this class's folder and jumps to it (Q). */
    private static String openFolder(String player) {
        run("join " + player, "op " + player, "as " + player + " /customizer");
        String overview = until(player, "Ultra Customizer v");
        // The folder-viewer arrow sits at 50 or 48 depending on what the overview shows, and a
        // right click opens it.
        run("click " + player + " " + (overview.contains("\n50: ARROW") ? 50 : 48) + " RIGHT");
        until(player, "Overview > Folder Viewer");
        // Slot 47 is the search button; the wait gives the chat prompt time to open before the
        // folder name is typed.
        run("click " + player + " 47", "wait 2", "chat " + player + " " + P);
        // DROP is Q, which jumps into the found folder.
        run("click " + player + " " + slot(until(player, "\"" + P + "\""), "\"" + P + "\"") + " DROP");
        return until(player, "\"" + P + "\" | Click to see options");
    }

    /** The Overview's recipe button (model slot 33), then the hub's crafting (12) or furnace (14) button. */
    private static String recipeList(String player, int hubSlot, String title) {
        openFolder(player);
        // Click indices are 0-based while the model slots in the doc comment are 1-based, so model
        // slot 33 is clicked as 32 and hub buttons 12 and 14 as 11 and 13.
        run("click " + player + " 32");
        until(player, "Overview > Features");
        run("click " + player + " " + hubSlot);
        return until(player, P + " > " + title);
    }

    /** Clicks the slot, which opens a material picker, and picks the material through its search. */
    private static void material(String player, int slot, String name) {
        // Opens the picker, clicks its search at 47 and types the material name.
        run("click " + player + " " + slot, "wait 2", "click " + player + " 47", "wait 2", "chat " + player + " " + name);
        // Clicks whichever slot the search placed the matching material in.
        run("click " + player + " " + slot(until(player, "\"" + name + "\" | Click to select"), "\"" + name + "\""));
    }

    private static boolean crafts(Material result) {
        // True when any registered recipe yields that material, whatever its amount.
        return !Bukkit.getRecipesFor(new ItemStack(result)).isEmpty();
    }

    private static FurnaceRecipe smelting(Material input) {
        // Scans the whole registry and returns the first furnace recipe whose input type matches,
        // or null.
        for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext(); ) {
            Recipe recipe = it.next();
            if (recipe instanceof FurnaceRecipe && ((FurnaceRecipe) recipe).getInput().getType() == input) return (FurnaceRecipe) recipe;
        }
        return null;
    }

    @Test
    void theFutureUpdateButtonsHaveNoAction() {
        String admin = P + "Hub";
        String overview = openFolder(admin);
        assertTrue(overview.contains("30: REPEATER x1 \"Functions\" | This Feature will be released in a | Future Update"), overview);

        run("click " + admin + " 32");
        String hub = until(admin, "Overview > Features");
        assertTrue(hub.contains("15: EMERALD x1 \"Custom Villager Trades\" | This Feature will be released in a | Future Update"), hub);
        // Tries left, right and shift-left clicks on the trade button.
        run("click " + admin + " 15", "click " + admin + " 15 RIGHT", "click " + admin + " 15 SHIFT_LEFT");
        // After 6 ticks the hub is still showing, so none of the three clicks opened a screen.
        String after = ChatColor.stripColor(run("wait 6", "view " + admin));
        assertTrue(after.startsWith("Overview > Features\n") && after.contains("15: EMERALD x1 \"Custom Villager Trades\""), after);
    }

    @Test
    void craftingRecipesAreBuiltRenamedGivenAPermissionSwitchedEditedAndDeleted() {
        String admin = P + "Crafter";
        recipeList(admin, 11, "Crafting Recipes");

        // Slot 52 is the create button; the typed name becomes the builder's title.
        run("click " + admin + " 52", "wait 2", "chat " + admin + " RST Cake");
        until(admin, "RST Cake (2/2)");
        // Raw slot 0 is the result, and raw slots 1 to 9 are the grid.
        material(admin, 0, "Ender Pearl");
        until(admin, "0: ENDER_PEARL x1");
        material(admin, 1, "Ender Eye");
        until(admin, "1: ENDER_EYE x1");
        // Raw slot 5 is the grid centre, which is ingredient index 4, as the check further down
        // reads.
        material(admin, 5, "Gold Ingot");
        until(admin, "5: GOLD_INGOT x1");
        // Middle click: the amount selector, +1 and confirm
        run("click " + admin + " 5 MIDDLE");
        until(admin, "> Amount > 1");
        // Slot 15 adds one (1 to 2), and slot 31 confirms.
        run("click " + admin + " 15", "wait 1", "click " + admin + " 31");
        String builder = until(admin, "5: GOLD_INGOT x2");
        assertTrue(builder.startsWith("RST Cake (2/2)\n") && builder.contains("1: ENDER_EYE x1"), builder);
        // Q on the result creates the recipe
        run("click " + admin + " 0 DROP");
        String list = until(admin, "\"RST Cake\"");
        // The list shows the result material under the recipe's name, with no permission and
        // enabled.
        assertTrue(list.contains("0: ENDER_PEARL x1 \"RST Cake\"") && list.contains("Permission | None |  | Status | Enabled"), list);
        assertTrue(crafts(Material.ENDER_PEARL));

        // Shift-left renames through chat.
        run("click " + admin + " 0 SHIFT_LEFT", "wait 2", "chat " + admin + " RST Pie");
        until(admin, "\"RST Pie\"");
        run("click " + admin + " 0 RIGHT", "wait 2", "chat " + admin + " rst.craft");
        until(admin, "Permission | rst.craft");
        assertEquals("rst.craft", folder.getCraftingRecipes().iterator().next().getPermission());
        // Typing NONE clears the permission, which is stored as an empty string.
        run("click " + admin + " 0 RIGHT", "wait 2", "chat " + admin + " NONE");
        until(admin, "Permission | None");
        assertEquals("", folder.getCraftingRecipes().iterator().next().getPermission());

        // Shift-right toggles the status; disabling takes the recipe out of the registry.
        run("click " + admin + " 0 SHIFT_RIGHT");
        until(admin, "Status | Disabled");
        assertFalse(crafts(Material.ENDER_PEARL));
        // Left click edits the disabled recipe (Q on the result saves it): it stays unregistered
        run("click " + admin + " 0");
        until(admin, "RST Pie (2/2)");
        run("click " + admin + " 0 DROP");
        until(admin, P + " > Crafting Recipes");
        assertFalse(crafts(Material.ENDER_PEARL));
        run("click " + admin + " 0 SHIFT_RIGHT");
        until(admin, "Status | Enabled");
        assertTrue(crafts(Material.ENDER_PEARL));

        // Left click edits: the builder shows the saved grid; Q empties a cell, Q on the result saves
        run("click " + admin + " 0");
        builder = until(admin, "RST Pie (2/2)");
        assertTrue(builder.startsWith("RST Pie (2/2)\n") && builder.contains("5: GOLD_INGOT x2") && builder.contains("1: ENDER_EYE x1"), builder);
        // Q on cell 5 empties it before the result is saved, so ingredient 4 becomes null.
        run("click " + admin + " 5 DROP", "wait 1", "click " + admin + " 0 DROP");
        until(admin, P + " > Crafting Recipes");
        assertNull(folder.getCraftingRecipes().iterator().next().getIngredients().get(4));

        // Q on a list entry asks for confirmation, and slot 11 confirms the deletion.
        run("click " + admin + " 0 DROP");
        until(admin, "Confirm deletion of' RST Pie '");
        run("click " + admin + " 11");
        // Waits until the deleted entry no longer shows, since the list may refresh a few ticks
        // later.
        list = gone(admin, "\"RST Pie\"");
        assertTrue(list.startsWith(P + " > Crafting Recipes\n"), list);
        assertFalse(crafts(Material.ENDER_PEARL));
    }

    @Test
    void furnaceRecipesAreBuiltGivenExperienceAndCookingTimeRenamedSwitchedAndDeleted() {
        String admin = P + "Smelter";
        recipeList(admin, 13, "Furnace Recipes");

        run("click " + admin + " 52", "wait 2", "chat " + admin + " RST Glass");
        until(admin, "RST Glass (2/2)");
        // In the furnace builder, raw slot 0 is the ingredient and 2 is the result.
        material(admin, 0, "Clock");
        until(admin, "0: CLOCK x1");
        material(admin, 2, "Gold Ingot");
        until(admin, "2: GOLD_INGOT x1");
        // Q on the result creates the furnace recipe.
        run("click " + admin + " 2 DROP");
        String list = until(admin, "\"RST Glass\"");
        assertTrue(list.contains("0: GOLD_INGOT x1 \"RST Glass\"") && list.contains("Experience | None"), list);
        // The console smelt command reports what a furnace would make from one clock.
        assertTrue(run("smelt " + admin + " CLOCK").contains("CLOCK x1 -> GOLD_INGOT x1"));

        // Right click: experience (+10, confirm); middle click: cooking time (starts at 1 s, +10 s, confirm)
        run("click " + admin + " 0 RIGHT");
        until(admin, "Given Experience on Smelting");
        // Slot 16 adds 10 experience, and slot 31 confirms: 0 to 10.0.
        run("click " + admin + " 16", "wait 1", "click " + admin + " 31");
        until(admin, "Experience | 10.0 Exp");
        run("click " + admin + " 0 MIDDLE");
        until(admin, "Set Cooking Time");
        // Shift-left on 16 adds 10 s to the starting 1 s, giving 11 s, and slot 22 confirms.
        run("click " + admin + " 16 SHIFT_LEFT", "wait 1", "click " + admin + " 22");
        until(admin, "Cooking Time | 11 Seconds");
        FurnaceRecipe registered = smelting(Material.CLOCK);
        assertEquals(10f, registered.getExperience());
        // Cooking time is stored in ticks: 11 s × 20 = 220.
        assertEquals(11 * 20, registered.getCookingTime());

        run("click " + admin + " 0 SHIFT_LEFT", "wait 2", "chat " + admin + " RST Sand");
        assertTrue(until(admin, "\"RST Sand\"").contains("0: GOLD_INGOT x1 \"RST Sand\""));

        // While disabled, the recipe is gone from the registry, and saving it from the builder
        // keeps it unregistered.
        run("click " + admin + " 0 SHIFT_RIGHT");
        until(admin, "Status | Disabled");
        assertTrue(run("smelt " + admin + " CLOCK").contains("CLOCK x1: no furnace recipe"));
        run("click " + admin + " 0");
        until(admin, "RST Sand (2/2)");
        run("click " + admin + " 2 DROP");
        until(admin, P + " > Furnace Recipes");
        assertTrue(run("smelt " + admin + " CLOCK").contains("CLOCK x1: no furnace recipe"));
        run("click " + admin + " 0 SHIFT_RIGHT");
        until(admin, "Status | Enabled");
        assertTrue(run("smelt " + admin + " CLOCK").contains("CLOCK x1 -> GOLD_INGOT x1"));

        // Deletion is confirmed with slot 11, after which no furnace recipe takes a clock.
        run("click " + admin + " 0 DROP");
        until(admin, "Confirm deletion of' RST Sand '");
        run("click " + admin + " 11");
        list = gone(admin, "\"RST Sand\"");
        assertTrue(list.startsWith(P + " > Furnace Recipes\n"), list);
        assertNull(smelting(Material.CLOCK));
    }
}
