/*
 * Shows one folder's furnace recipes as a pageable, searchable menu, and lets the player edit,
 * toggle, delete, rename or create recipes according to the click type used. Each recipe button
 * shows the recipe's result item, with lore that lists the click actions and the current
 * experience, cooking time and status. Each action opens a sub-view: an experience picker, time
 * picker, confirmation, build view or text input. That sub-view's callback changes the recipe,
 * saves it and reopens this list. A fixed create button asks for a name, opens the build view for
 * the new recipe, then saves and registers it when that view closes.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.furnaceRecipe;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.translations.Words;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.views.TimePickerView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.FurnaceRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.RecipeRegistration;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Abstract, so it is used through a subclass. The folder given to the constructor is the only
 * source of listed recipes, the parent of new recipes, and part of the title.
 */
public abstract class FurnaceRecipeListView extends PageableGUI<FurnaceRecipe> {

    /**
     * Kept so the anonymous sub-views can be opened with the plugin and so error messages can use
     * its prefix.
     */
    private final UltraCustomizer plugin;
    /**
     * Read by getObjects, by getTitle and when a new recipe is created, so the list and its title
     * always refer to this one folder.
     */
    private final Folder folder;

    public FurnaceRecipeListView(Player player, UltraCustomizer plugin, Folder folder) {
        super(player, plugin);
        this.plugin = plugin;
        this.folder = folder;
    }

    @Override
    public SearchFeature<FurnaceRecipe> getSearch() {
        // Search matches on the recipe name only; result items, experience and cooking time are
        // not searchable.
        return new BasicSearch<FurnaceRecipe>() {
            @Override
            public String[] getSearchableText(FurnaceRecipe furnaceRecipe) {
                return new String[]{furnaceRecipe.getName()};
            }
        };
    }

    @Override
    public FurnaceRecipe[] getObjects() {
        // Copies the folder's current recipes into a new array, so recipes added or deleted
        // elsewhere appear the next time this is called.
        return folder.getFurnaceRecipes().toArray(new FurnaceRecipe[0]);
    }

    // FurnaceRecipeListView elements
    private static final Phrase BUTTON_LORE_LEFT_CLICK = Phrase.create("FurnaceRecipeListView.button.lore.leftClick", "**Left Click** to edit furnace recipe", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_RIGHT_CLICK = Phrase.create("FurnaceRecipeListView.button.lore.rightClick", "**Right Click** to set experience level", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_MIDDLE_CLICK = Phrase.create("FurnaceRecipeListView.button.lore.middleClick", "**Middle Click** to set cooking time", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_SHIFT_LEFT_CLICK = Phrase.create("FurnaceRecipeListView.button.lore.shiftLeftClick", "**Shift + Left Click** to rename", Colors.GRAY, Colors.AQUA);
    /**
     * The %action% placeholder is filled in construct with the word for the opposite of the
     * recipe's current status.
     */
    private static final Phrase BUTTON_LORE_SHIFT_RIGHT_CLICK = Phrase.create("FurnaceRecipeListView.button.lore.shiftRightClick", "**Shift + Right Click** to %action% furnace recipe", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_PRESS_Q = Phrase.create("FurnaceRecipeListView.button.lore.pressQ", "**Press Q** to **delete**", Colors.GRAY, Colors.AQUA, Colors.RED);

    private static final Phrase BUTTON_LORE_LORE_STATUS = Phrase.create("FurnaceRecipeListView.button.lore.status", "Status", Colors.GRAY);
    private static final Phrase BUTTON_LORE_LORE_EXPERIENCE = Phrase.create("FurnaceRecipeListView.button.lore.experience", "Experience", Colors.GRAY);
    private static final Phrase BUTTON_LORE_LORE_COOKING_TIME = Phrase.create("FurnaceRecipeListView.button.lore.cookingTime", "Cooking Time", Colors.GRAY);

    private static final Phrase BUTTON_LORE_LORE_NONE = Phrase.create("FurnaceRecipeListView.button.lore.none", "None", Colors.RED);
    /**
     * The %value% placeholder here and in the cooking-time entry is replaced with the raw number
     * from the recipe.
     */
    private static final Phrase BUTTON_LORE_EXPERIENCE_ENTRY = Phrase.create("FurnaceRecipeListView.button.lore.experienceEntry", "%value% Exp", Colors.HotPink);
    private static final Phrase BUTTON_LORE_COOKING_TIME_ENTRY = Phrase.create("FurnaceRecipeListView.button.lore.cookingTimeEntry", "%value% Seconds", Colors.WHITE);

    private static final Phrase BUTTON_CONFIRM_DELETION = Phrase.create("FurnaceRecipeListView.button.confirmDeletion", "Confirm deletion of");

    private static final Phrase BUTTON_RENAME_TITLE_MAIN = Phrase.create("FurnaceRecipeListView.button.rename.title.main", "Rename Furnace Recipe");
    private static final Phrase BUTTON_RENAME_TITLE_SUB = Phrase.create("FurnaceRecipeListView.button.rename.title.sub", "Type in a new name", Colors.GRAY);

    private static final Phrase BUTTON_COOKING_TIME_TITLE_MAIN = Phrase.create("FurnaceRecipeListView.button.cookingTime.title.main", "Set Cooking Time");
    private static final Phrase BUTTON_COOKING_TIME_TITLE_SUB = Phrase.create("FurnaceRecipeListView.button.cookingTime.title.sub", "No Time Selected");

    private static final Phrase BUTTON_EXPERIENCE_TITLE_MAIN = Phrase.create("FurnaceRecipeListView.button.experienceSelector.title", "Given Experience on Smelting");
    private static final Phrase BUTTON_EXPERIENCE_NOTE = Phrase.create("FurnaceRecipeListView.button.experienceSelector.desc", "One Exp does not equals one Exp Level", Colors.GRAY);

    private static final Phrase CONFIRM_LORE_CLICK = Phrase.create("FurnaceRecipeListView.confirm.lore.click", "**Click** to select %value%", Colors.GRAY, Colors.AQUA);
    private static final Phrase CONFIRM_LORE_1 = Phrase.create("FurnaceRecipeListView.button.experienceSelector.confirmLore1", "Granted Exp after smelting", Colors.GRAY);
    private static final Phrase CONFIRM_LORE_2 = Phrase.create("FurnaceRecipeListView.button.experienceSelector.confirmLore2", "this custom furnace recipe: ", Colors.GRAY);

    @Override
    public void construct(Button button, FurnaceRecipe furnaceRecipe) {
        // The button takes the recipe's result item as its icon, so recipes are recognisable by
        // what they produce.
        button.stack(furnaceRecipe.getResult());

        // A value of 0 is shown as "None" instead of a number; a cooking time of 200 becomes "200
        // Seconds". For the status toggle line, an enabled recipe offers the disable word in red
        // and a disabled one offers enable in green. The trailing §7 returns the rest of the line
        // to gray.
        button.item().name(Animation.wave(furnaceRecipe.getName(), ColorPalette.MAIN, Colors.WHITE))
                .appendLoreBeginning(BUTTON_LORE_LEFT_CLICK.get(),
                        BUTTON_LORE_RIGHT_CLICK.get(),
                        BUTTON_LORE_MIDDLE_CLICK.get(),
                        BUTTON_LORE_SHIFT_LEFT_CLICK.get(),
                        BUTTON_LORE_SHIFT_RIGHT_CLICK.get().replace("%action%", furnaceRecipe.getStatus() ? "§c"+ Words.DISABLE.get()+"§7" : "§a"+Words.ENABLE.get()+"§7"),
                        BUTTON_LORE_PRESS_Q.get(), "",
                        BUTTON_LORE_LORE_EXPERIENCE.get(), furnaceRecipe.getExperience() == 0 ? BUTTON_LORE_LORE_NONE.get() : BUTTON_LORE_EXPERIENCE_ENTRY.get().replace("%value%", String.valueOf(furnaceRecipe.getExperience())), "",
                        BUTTON_LORE_LORE_COOKING_TIME.get(), furnaceRecipe.getCookingTime() == 0 ? BUTTON_LORE_LORE_NONE.get() : BUTTON_LORE_COOKING_TIME_ENTRY.get().replace("%value%", String.valueOf(furnaceRecipe.getCookingTime())), "",
                        BUTTON_LORE_LORE_STATUS.get(), "§e"+(furnaceRecipe.getStatus() ? Words.ENABLED.get() : Words.DISABLED.get()), ""
                );

        // Each click type is checked by its own if. A click type that matches none of them, such
        // as a double click if the base supports one, does nothing.
        button.action(type -> {

            if(type == ActionType.RIGHT){
                // Right click opens the experience picker. Inside this anonymous class, this.value
                // is the picker's current selection.
                new ExperienceSelectorView(p, plugin){
                    @Override
                    public String getTitle() {
                        return BUTTON_EXPERIENCE_TITLE_MAIN.get();
                    }

                    @Override
                    public float getMaxValue() {
                        // Integer.MAX_VALUE is returned as a float. As a float it rounds to
                        // 2^31, so the picker's cap is a little above the int range.
                        return Integer.MAX_VALUE;
                    }

                    @Override
                    public void onBack() {
                        // Going back reopens the list without touching the recipe or its
                        // registration.
                        FurnaceRecipeListView.this.reopen();
                    }

                    @Override
                    public void onConfirm(float value) {
                        // Every edit that changes registered data follows the same order:
                        // unregister while the recipe still holds its old values, mutate, save,
                        // then register again if it is enabled. That way the removed registration
                        // matches the one that was added.
                        RecipeRegistration.unregisterFurnaceRecipe(furnaceRecipe);
                        furnaceRecipe.setExperience(value);
                        furnaceRecipe.save();
                        if (furnaceRecipe.getStatus()) RecipeRegistration.registerNewFurnaceRecipe(furnaceRecipe);

                        FurnaceRecipeListView.this.reopen();
                    }

                    @Override
                    public String[] getConfirmButtonLore() {
                        // The value is cast to int for display only, so a selection of 2.7 is
                        // shown as 2 while onConfirm still stores 2.7.
                        return new String[]{CONFIRM_LORE_CLICK.get().replace("%value%", "§d"+(int)this.value),"",CONFIRM_LORE_1.get(), CONFIRM_LORE_2.get()+ " §d"+(int)this.value, "", BUTTON_EXPERIENCE_NOTE.get()};
                    }
                };
            }

            if(type == ActionType.MIDDLE){
                // Middle click opens a time picker. The cooking time is stored from its result
                // using the same unregister, change, save, re-register order as the experience
                // edit.
                new TimePickerView(p, plugin, BUTTON_COOKING_TIME_TITLE_MAIN.get(), BUTTON_COOKING_TIME_TITLE_SUB.get(), false, 1L){
                    @Override
                    public void onResult(long time) {

                        RecipeRegistration.unregisterFurnaceRecipe(furnaceRecipe);
                        // The cast to int keeps only the low 32 bits of the long, so a time beyond
                        // the int range would not be stored as picked.
                        furnaceRecipe.setCookingTime((int) time);
                        furnaceRecipe.save();
                        if (furnaceRecipe.getStatus()) RecipeRegistration.registerNewFurnaceRecipe(furnaceRecipe);

                        FurnaceRecipeListView.this.reopen();
                    }
                };
            }


            if (type == ActionType.Q) {
                // The recipe name is wrapped in quotes after the prompt, for example "Confirm
                // deletion of' Iron Melt '".
                new ConfirmationView(p, plugin, BUTTON_CONFIRM_DELETION.get() + "' " + furnaceRecipe.getName() + " '") {
                    @Override
                    public void choose(boolean confirmed) {
                        // Only a confirmed choice deletes. The registration is removed before
                        // delete so it is taken out while the recipe object still exists. The list
                        // reopens in both cases.
                        if (confirmed) {
                            RecipeRegistration.unregisterFurnaceRecipe(furnaceRecipe);
                            furnaceRecipe.delete();
                        }

                        FurnaceRecipeListView.this.reopen();
                    }
                };
            }


            if (type == ActionType.LEFT) {
                // Left click opens the build view for the item slots. The callback's furnaceRecipe
                // parameter shadows the outer one, so the edit applies to whatever recipe the
                // build view hands back.
                new FurnaceRecipeBuildView(p, plugin, furnaceRecipe) {
                    @Override
                    public void onClose(FurnaceRecipe furnaceRecipe, ItemStack result, ItemStack ingredient) {
                        RecipeRegistration.unregisterFurnaceRecipe(furnaceRecipe);
                        furnaceRecipe.setResult(result);
                        furnaceRecipe.setIngredient(ingredient);
                        furnaceRecipe.save();
                        if (furnaceRecipe.getStatus()) RecipeRegistration.registerNewFurnaceRecipe(furnaceRecipe);

                        FurnaceRecipeListView.this.reopen();
                    }
                };
            }


            if (type == ActionType.SHIFT_LEFT) {
                // Shift left click renames the recipe. Unlike the other edits, it only changes the
                // name and saves, without touching the recipe's registration.
                new UserInput(p, plugin, "§d§l" + BUTTON_RENAME_TITLE_MAIN.get(), "§7" + BUTTON_RENAME_TITLE_SUB.get()) {

                    @Override
                    public void onClose(Player player) {
                        FurnaceRecipeListView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String name) {
                        furnaceRecipe.setName(name);
                        furnaceRecipe.save();

                        FurnaceRecipeListView.this.reopen();
                        return true;
                    }
                };
            }


            // Shift right click flips the status with no sub-view and no reopen here. Disabling
            // unregisters first and then saves status false. Enabling saves status true before
            // registering, so the saved status matches the registration in both directions.
            if (type == ActionType.SHIFT_RIGHT) {
                if (furnaceRecipe.getStatus()) {
                    RecipeRegistration.unregisterFurnaceRecipe(furnaceRecipe);
                    furnaceRecipe.setStatus(false);
                    furnaceRecipe.save();
                } else {
                    furnaceRecipe.setStatus(true);
                    furnaceRecipe.save();
                    RecipeRegistration.registerNewFurnaceRecipe(furnaceRecipe);
                }
            }
        });
    }

    // Create recipe button elements
    private static final Phrase FURNACE_RECIPE_LIST_VIEW_CREATE_RECIPE_BUTTON = Phrase.create("FurnaceRecipeListView.createRecipe.button", "Create");
    private static final Phrase FURNACE_RECIPE_LIST_VIEW_CREATE_RECIPE_LORE = Phrase.create("FurnaceRecipeListView.createRecipe.lore", "Click to create new Furnace Recipe", Colors.GRAY);
    private static final Phrase FURNACE_RECIPE_LIST_VIEW_CREATE_RECIPE_NAME_TITLE_MAIN = Phrase.create("FurnaceRecipeListView.createRecipe.title.main", "**Furnace Recipe Name** **(1/2)**",  Colors.GRAY, Colors.AQUA, Colors.WHITE);
    private static final Phrase FURNACE_RECIPE_LIST_VIEW_CREATE_RECIPE_NAME_TITLE_SUB = Phrase.create("FurnaceRecipeListView.createRecipe.title.sub", "Type in the name of the Furnace Recipe", Colors.GRAY);

    @Override
    public void construct(Model model) {
        super.construct(model);

        // The create button is placed after the base layout has been built by super.construct.
        model.button(53, button -> {
            button.material(XMaterial.ANVIL)
                    .name(Animation.wave(FURNACE_RECIPE_LIST_VIEW_CREATE_RECIPE_BUTTON.get(), Colors.GREEN, Colors.WHITE))
                    .lore(FURNACE_RECIPE_LIST_VIEW_CREATE_RECIPE_LORE.get());

            // Any click type on this button starts creation with a name prompt.
            button.action(type -> new UserInput(p, plugin, FURNACE_RECIPE_LIST_VIEW_CREATE_RECIPE_NAME_TITLE_MAIN.get(), FURNACE_RECIPE_LIST_VIEW_CREATE_RECIPE_NAME_TITLE_SUB.get()) {
                @Override
                public void onClose(Player player) {
                    FurnaceRecipeListView.this.reopen();
                }

                @Override
                public boolean onResult(String input) {
                    // The new recipe gets the typed name. Its items are filled in only when the
                    // build view below closes.
                    FurnaceRecipe recipe = FurnaceRecipe.newFurnaceRecipe(FurnaceRecipeListView.this.folder, input, true);

                    new FurnaceRecipeBuildView(FurnaceRecipeListView.this.p, FurnaceRecipeListView.this.plugin, recipe) {
                        @Override
                        public void onClose(FurnaceRecipe recipe, ItemStack result, ItemStack ingredient) {
                            // An IllegalStateException from setting the items, saving or
                            // registering skips the steps after it; the player gets its message,
                            // and the list still reopens.
                            try {
                                recipe.setResult(result);
                                recipe.setIngredient(ingredient);

                                recipe.save();
                                // Registration here is unconditional; the status is not checked as
                                // it is in the edit handlers.
                                RecipeRegistration.registerNewFurnaceRecipe(recipe);

                            } catch (IllegalStateException e) {
                                FurnaceRecipeListView.this.p.sendMessage(FurnaceRecipeListView.this.plugin.getPrefix() + "§c" + e.getMessage());
                            }
                            // Reopens whether creation succeeded or failed with an
                            // IllegalStateException. Any other exception type is not caught here.
                            FurnaceRecipeListView.this.reopen();
                        }
                    };
                    return true;
                }
            });
        });
    }

    /**
     * Used as the last part of the breadcrumb-style title.
     */
    private static final Phrase GET_TITLE = Phrase.create("FurnaceRecipeListView.guiTitle", "Furnace Recipes");

    @Override
    public String getTitle() {
        // For a folder named "Main", the title is "Main > Furnace Recipes".
        return folder.getName() + " > " + GET_TITLE.get();
    }
}
