/*
 * A pageable, searchable menu over the crafting recipes of one folder, where clicking a recipe
 * calls the subclass's onChoose(). getObjects() supplies the entries. construct() turns each entry
 * into a button showing the recipe's result item and name, and getSearch() matches on the name.
 * The menu has no back button, so onBack() does nothing.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.CraftingRecipe;

import org.bukkit.entity.Player;

public abstract class CraftingRecipePicker extends PageableGUI<CraftingRecipe> {

    private Folder folder;

    public CraftingRecipePicker(Player player, UltraCustomizer plugin, Folder folder) {
        super(player, plugin);
        this.folder = folder;
    }

    /**
     * Called with the clicked recipe. What happens next, including closing the menu, is up to the
     * subclass.
     */
    public abstract void onChoose(CraftingRecipe recipe);

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public void onBack() {
    }

    @Override
    public SearchFeature<CraftingRecipe> getSearch() {
        return new BasicSearch<CraftingRecipe>() {
            @Override
            public String[] getSearchableText(CraftingRecipe object) {
                return new String[]{
                        object.getName()
                };
            }
        };
    }

    @Override
    public CraftingRecipe[] getObjects() {
        // A new array is built from the folder's current recipes on every call.
        return folder.getCraftingRecipes().toArray(new CraftingRecipe[folder.getCraftingRecipes().size()]);
    }

    private final static Phrase GET_LORE = Phrase.create("CraftingRecipePickerView.lore", "Click to **select**", Colors.GRAY, Colors.YELLOW);

    @Override
    public void construct(Button button, CraftingRecipe object) {
        // The button shows the recipe's result item. A recipe whose name is null is labeled "NOT
        // DEFINED" instead.
        button
                .stack
                        (object.getResult().get())
                .name
                        (Animation.wave(object.getName() == null ? "NOT DEFINED" : object.getName(), ColorPalette.MAIN, Colors.WHITE))
                .lore
                        (GET_LORE.get());

        // The click type is ignored, so any click selects the recipe.
        button.action(type -> onChoose(object));
    }

    private final static Phrase GET_TITLE = Phrase.create("CraftingRecipePickerView.title", "Crafting Recipe Selector");

    @Override
    public String getTitle() {
        return GET_TITLE.get();
    }
}
