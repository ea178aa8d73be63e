/*
 * Abstract four-row hub screen that shows a folder's recipe features: crafting recipes, furnace
 * recipes and a villager-trade entry. construct places one button for each feature, plus a back
 * button that calls the subclass's onBack. The crafting and furnace buttons list each recipe's
 * colored name in their lore through LoreScroller, anchored at this view's creation time. Clicking
 * either one opens the matching list view, whose onBack reopens this screen.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui;

import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.LoreScroller;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.CraftingRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.FurnaceRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.craftingRecipe.CraftingRecipeListView;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.furnaceRecipe.FurnaceRecipeListView;

import org.bukkit.entity.Player;

public abstract class RecipeFeatureListView extends GUI {

    private final UltraCustomizer plugin;
    private final Folder folder;

    /**
     * Creation time, passed to LoreScroller for both recipe lists so that both use the same time
     * reference.
     */
    private final long start;

    public RecipeFeatureListView(Player player, UltraCustomizer plugin, Folder folder) {
        super(player, plugin);

        this.plugin = plugin;
        this.folder = folder;
        this.start = System.currentTimeMillis();
    }

    public abstract void onBack();

    @Override
    protected void construct(Model model) {
        model.setTitle("Overview > Features");
        model.setSlots(4 * 9);

        model.button(12, this::CraftingRecipeButton);
        model.button(14, this::FurnaceRecipeButton);
        model.button(16, this::VillagerTradeButton);

        model.button(32, b -> Common.BackButton(b, type -> onBack()));
    }

    private static final Phrase NONE = Phrase.create("RecipeFeatureListView.none", "None", Colors.RED);
    private static final Phrase CRAFTING_RECIPE_BUTTON_NAME = Phrase.create("RecipeFeatureListView.craftingRecipeButton.name", "Custom Crafting Recipes");
    private static final Phrase CRAFTING_RECIPE_BUTTON_LORE_CRAFTING_RECIPES = Phrase.create("RecipeFeatureListView.craftingRecipeButton.craftingRecipes", "Crafting Recipes", Colors.GRAY);
    private static final Phrase CRAFTING_RECIPE_BUTTON_LORE_CLICK = Phrase.create("RecipeFeatureListView.craftingRecipeButton.lore.leftClick", "**Left Click** to view", Colors.GRAY, Colors.AQUA);

    private void CraftingRecipeButton(Button b) {
        b.material(XMaterial.CRAFTING_TABLE)
                .name(Animation.wave(CRAFTING_RECIPE_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(CRAFTING_RECIPE_BUTTON_LORE_CLICK.get(), "", CRAFTING_RECIPE_BUTTON_LORE_CRAFTING_RECIPES.get() + "§7:");

        // An empty folder gets a single "None" line. The scroller is still appended below it, with
        // an empty list.
        if(folder.getCraftingRecipes().size() == 0)
            b.item().appendLore("§7- " + NONE.get());

        List<String> items = new ArrayList<>();

        // Each name goes through Text.color so color codes in recipe names render, and each line
        // gets a gray dash and yellow text.
        for(CraftingRecipe recipe : folder.getCraftingRecipes()) {
            String name = recipe.getName();

            items.add("§7- §e" + Text.color(name));
        }

        // The list is rebuilt from the folder whenever this button is built, so it reflects the
        // folder's recipes at that time.
        b.item().appendLore(LoreScroller.scroller(items, 6, start));

        // The list view is an anonymous subclass whose onBack reopens this hub, which gives the
        // player a way back here.
        b.action(actionType -> new CraftingRecipeListView(p, plugin, folder) {
            @Override
            public void onBack() {
                RecipeFeatureListView.this.reopen();
            }
        });
    }

    private static final Phrase FURNACE_RECIPE_BUTTON_NAME = Phrase.create("RecipeFeatureListView.furnaceRecipesButton.name", "Custom Furnace Recipes");
    private static final Phrase FURNACE_RECIPE_BUTTON_LORE_FURNACE_RECIPES = Phrase.create("RecipeFeatureListView.furnaceRecipesButton.furnaceRecipes", "Furnace Recipes", Colors.GRAY);
    private static final Phrase FURNACE_RECIPE_BUTTON_LORE_CLICK = Phrase.create("RecipeFeatureListView.furnaceRecipesButton.lore.leftClick", "**Left Click** to view", Colors.GRAY, Colors.AQUA);

    private void FurnaceRecipeButton(Button b) {
        b.material(XMaterial.FURNACE)
                .name(Animation.wave(FURNACE_RECIPE_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(FURNACE_RECIPE_BUTTON_LORE_CLICK.get(), "", FURNACE_RECIPE_BUTTON_LORE_FURNACE_RECIPES.get() + "§7:");

        // Same layout as the crafting button, but reads the folder's furnace recipes.
        if(folder.getFurnaceRecipes().size() == 0)
            b.item().appendLore("§7- " + NONE.get());

        List<String> items = new ArrayList<>();

        for(FurnaceRecipe recipe : folder.getFurnaceRecipes()) {
            String name = recipe.getName();

            items.add("§7- §e" + Text.color(name));
        }

        b.item().appendLore(LoreScroller.scroller(items, 6, start));

        // Opens the furnace list view, with a back action that returns to this hub.
        b.action(actionType -> new FurnaceRecipeListView(p, plugin, folder) {
            @Override
            public void onBack() {
                RecipeFeatureListView.this.reopen();
            }
        });
    }

    /**
     * Only sets the icon, name and lore. No action is registered, so clicking this slot does
     * nothing in this view.
     */
    private void VillagerTradeButton(Button b) {
        b.material(XMaterial.EMERALD)
                .name(Animation.wave("Custom Villager Trades", ColorPalette.MAIN, Colors.RED))
                .lore("§fThis Feature will be released in a", "§d§lFuture Update§f, stay excited and", "§fbe prepared!");
    }
}
