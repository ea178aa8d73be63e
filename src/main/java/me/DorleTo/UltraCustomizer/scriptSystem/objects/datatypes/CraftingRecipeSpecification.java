/*
 * Lets scripts refer to a crafting recipe of the current folder. The player picks one from a list,
 * it is shown by its name, and it is stored by its uid and found again by searching the folder.
 * The recipe object itself is passed through as the value, unchanged.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.CraftingRecipe;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.CraftingRecipePicker;

import org.bukkit.entity.Player;

public class CraftingRecipeSpecification extends DataTypeSpecification {

    private static final Phrase GET_PHRASE = Phrase.create("CraftingRecipeSpecification.title", "Select Material");
    @Override
    public String getCreatePhrase() {
        return GET_PHRASE.get();
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("CraftingRecipeSpecification.description", "Select a Material from the List");
    @Override
    public String[] getCreateDescription() {
        return new String[] {GET_DESCRIPTION.get()};
    }

    @Override
    public String getDisplay(Object param, OutcomingVariable[] otherVariables) {
        return ((CraftingRecipe) param).getName();
    }

    @Override
    public Object getAsValue(Object param, ScriptInstance instance, OutcomingVariable[] otherVariables) {
        return param;
    }

    @Override
    public String serialize(Object value) {
        // Only the uid is saved, and the recipe itself is read back from the folder in
        // deserialize.
        return ((CraftingRecipe) value).getUid();
    }

    @Override
    public Object deserialize(String rawValue, Folder folder) {
        // Returns the first recipe in this folder whose uid matches, or null when no recipe in the
        // folder has that uid.
        return folder.getCraftingRecipes().stream().filter(recipe -> recipe.getUid().equals(rawValue)).findFirst().orElse(null);
    }

    @Override
    public void open(Player player, UltraCustomizer _instance, String placeholder, String info, OutcomingVariable[] _variables, Folder folder, Callback<Object> callback) {
        // The picker is shown without a back button and onBack does nothing, so the only way
        // forward is to choose a recipe, which goes straight to the callback.
        new CraftingRecipePicker(player, _instance, folder) {
            @Override
            public void onBack() {}

            @Override
            public void onChoose(CraftingRecipe recipe) {
                callback.run(recipe);
            }

            @Override
            public boolean hasBackButton() {
                return false;
            }
        };
    }
}
