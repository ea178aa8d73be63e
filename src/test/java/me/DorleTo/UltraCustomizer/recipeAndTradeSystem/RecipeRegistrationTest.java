/*
 * Registers custom crafting recipes in a local folder and drives the crafting flow by hand to see
 * which grids get a result and what taking it consumes. recipe() saves each recipe, registers it
 * and records it, so @AfterAll can unregister every one before removing the folder. A test fills a
 * workbench with workbench(), then calls prepare() to put the vanilla-matched result in place and
 * fire PrepareItemCraftEvent. It reads whatever result the listeners leave behind, and taking that
 * result is simulated with CraftItemEvent. Grid arrays follow the 3x3 matrix in row order, so
 * index 4 is the centre.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import stubserver.StubPlayer;

/**
 * Custom crafting recipes built as the recipe screens build them. The stand-in server fires no crafting events
 * from clicks, so the test fires them as the server would: PrepareItemCraftEvent when the grid changes (with the
 * matching recipe's result shown), CraftItemEvent when the result is taken.
 */
class RecipeRegistrationTest {

    private static Folder folder;
    /**
     * Every recipe the tests registered, kept so that teardown can unregister them.
     */
    private static final ArrayList<CraftingRecipe> recipes = new ArrayList<>();

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("RecipeRegistrationTest", StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        // Unregisters before removing the folder, so no recipe stays in the server's recipe list
        // once its folder is gone.
        recipes.forEach(RecipeRegistration::unregisterCraftingRecipe);
        folder.remove();
    }

    /** CraftingRecipeListView's create button, then CraftingRecipeBuildView's cells and its close. */
    private static CraftingRecipe recipe(String permission, XMaterial result, CustomItem... grid) {
        // An empty permission lets any player craft the recipe, as the first and third tests
        // expect.
        CraftingRecipe recipe = CraftingRecipe.newCraftingRecipe(folder, "RecipeRegistrationTest", permission, true);
        ArrayList<CustomItem> ingredients = new ArrayList<>();
        // Null cells are kept, so each ingredient position lines up with the same matrix cell.
        for (CustomItem item : grid) ingredients.add(item);
        recipe.setIngredients(ingredients);
        recipe.setResult(new CustomItem(result, false));
        recipe.save();
        RecipeRegistration.registerNewCraftingRecipe(recipe);
        recipes.add(recipe);
        return recipe;
    }

    private static CustomItem cell(XMaterial material, int amount) {
        // The amount is the stack size the recipe requires in that cell, for example 2 emeralds.
        return new CustomItem(material, false).amount(amount);
    }

    /** A workbench the player has open, with these items in its grid. */
    private static CraftingInventory workbench(String player, ItemStack... grid) {
        StubPlayer p = TestServer.SERVER.player(player);
        // A WORKBENCH inventory is a CraftingInventory, which gives access to the matrix, the
        // result and the matched recipe.
        CraftingInventory table = (CraftingInventory) Bukkit.createInventory(p, InventoryType.WORKBENCH);
        // Opened before the grid is filled, so getOpenInventory in prepare() and in the tests
        // returns this table's view.
        p.openInventory(table);
        table.setMatrix(grid);
        return table;
    }

    /** What the server does when the grid changes: shows the matching recipe's result, then asks the plug-ins. */
    private static ItemStack prepare(String player, CraftingInventory table) {
        // Null when no registered recipe matches the grid's shape.
        Recipe matched = table.getRecipe();
        table.setResult(matched == null ? null : matched.getResult());
        InventoryView view = TestServer.SERVER.player(player).getOpenInventory();
        Bukkit.getPluginManager().callEvent(new PrepareItemCraftEvent(table, view, false));
        // The result is read after the event, because listeners may clear it for a missing
        // permission or too small a stack.
        return table.getResult();
    }

    @Test
    void recipeIsOfferedForItsIngredientsAndTakesTheirAmounts() {
        // Requires 2 emeralds in the top-left cell and 1 slime block in the centre.
        CraftingRecipe recipe = recipe("", XMaterial.MUSIC_DISC_CHIRP,
                cell(XMaterial.EMERALD, 2), null, null, null, cell(XMaterial.SLIME_BLOCK, 1), null, null, null, null);
        run("join RecipeTestA");

        CraftingInventory table = workbench("RecipeTestA", new ItemStack(Material.EMERALD, 3), null, null, null,
                new ItemStack(Material.SLIME_BLOCK, 1));
        ItemStack offered = prepare("RecipeTestA", table);
        assertTrue(offered != null && offered.isSimilar(recipe.getResult().get()), String.valueOf(offered));

        // Taking the result: crafting takes one of each stack, the plug-in the rest of each required amount.
        InventoryView view = TestServer.SERVER.player("RecipeTestA").getOpenInventory();
        // Fires only the plug-in's handling, so this reflects what the plug-in takes and not the
        // server: emeralds 3 - (2 - 1) = 2, and slime 1 - (1 - 1) = 1.
        Bukkit.getPluginManager().callEvent(new CraftItemEvent(table.getRecipe(), view, InventoryType.SlotType.RESULT, 0,
                ClickType.LEFT, InventoryAction.PICKUP_ALL));
        assertEquals(2, table.getMatrix()[0].getAmount());
        assertEquals(1, table.getMatrix()[4].getAmount());

        // Fewer than the required amount: nothing is offered.
        CraftingInventory tooFew = workbench("RecipeTestA", new ItemStack(Material.EMERALD, 1), null, null, null,
                new ItemStack(Material.SLIME_BLOCK, 1));
        // The shape matches but 1 emerald is below the required 2, so the result is cleared.
        assertNull(prepare("RecipeTestA", tooFew));
    }

    @Test
    void recipeIsRefusedWithoutItsPermission() {
        recipe("recipetest.craft", XMaterial.KNOWLEDGE_BOOK,
                null, cell(XMaterial.BONE, 1), null, null, cell(XMaterial.APPLE, 1), null, null, null, null);
        run("join RecipeTestB");
        // Five entries fill the first five matrix cells: bone at 1 and apple at 4, matching the
        // recipe.
        ItemStack[] grid = {null, new ItemStack(Material.BONE), null, null, new ItemStack(Material.APPLE)};

        assertNull(prepare("RecipeTestB", workbench("RecipeTestB", grid)));

        TestServer.SERVER.player("RecipeTestB").grant("recipetest.craft");
        // A fresh workbench each time, so the first attempt's cleared result does not carry over.
        ItemStack offered = prepare("RecipeTestB", workbench("RecipeTestB", grid));
        assertTrue(offered != null && offered.getType() == Material.KNOWLEDGE_BOOK, String.valueOf(offered));
    }

    @Test
    void ofTwoRecipesWithOneResultTheGridMatchesOnlyTheOneWhoseEverySlotAgrees() {
        // Two recipes give an emerald: a top row of iron for anyone, and 2 gold in the centre
        // behind a permission.
        recipe("", XMaterial.EMERALD, cell(XMaterial.IRON_INGOT, 1), cell(XMaterial.IRON_INGOT, 1), cell(XMaterial.IRON_INGOT, 1),
                null, null, null, null, null, null);
        recipe("recipetest.gold", XMaterial.EMERALD, null, null, null, null, cell(XMaterial.GOLD_INGOT, 2), null, null, null, null);
        run("join RecipeTestC");

        // One gold ingot with no permission: it is below the gold recipe's amount and the player
        // lacks its permission, and the iron recipe's cells do not agree either.
        assertNull(prepare("RecipeTestC", workbench("RecipeTestC", null, null, null, null, new ItemStack(Material.GOLD_INGOT, 1))));

        TestServer.SERVER.player("RecipeTestC").grant("recipetest.gold");
        // With the permission and 2 gold, only the gold recipe matches every cell.
        ItemStack offered = prepare("RecipeTestC", workbench("RecipeTestC", null, null, null, null, new ItemStack(Material.GOLD_INGOT, 2)));
        assertTrue(offered != null && offered.getType() == Material.EMERALD, String.valueOf(offered));
    }
}
