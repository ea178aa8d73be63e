/*
 * Shows the crafting recipes of one folder as a pageable, searchable menu and turns clicks on each
 * entry into edits of that recipe. Each recipe button picks its action by click type: right click
 * sets a permission, Q deletes after confirmation, left click opens the build view, shift-left
 * renames and shift-right toggles the enabled state. Edits are saved on the recipe. Where the
 * shape or status changes, its server registration is also dropped or re-added through
 * RecipeRegistration. Every dialog callback here ends with reopen, so the list is rebuilt from the
 * folder's current recipes. Slot 53 holds a create button that asks for a name, makes the recipe
 * and opens the build view for it.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.craftingRecipe;

import java.util.ArrayList;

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
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.translations.Words;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.CraftingRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.RecipeRegistration;

import org.bukkit.entity.Player;

/**
 * Pageable menu whose list elements are CraftingRecipe objects, each drawn as one button by
 * construct(Button, CraftingRecipe).
 */
public abstract class CraftingRecipeListView extends PageableGUI<CraftingRecipe> {

    private final UltraCustomizer plugin;
    /**
     * Folder that supplies the listed recipes, the prefix of the title and the owner of recipes
     * made with the create button.
     */
    private final Folder folder;

    public CraftingRecipeListView(Player p, UltraCustomizer plugin, Folder folder) {
        super(p, plugin);
        this.plugin = plugin;
        this.folder = folder;
    }


    /**
     * Search text is matched against the recipe name only, so permission or status text cannot be
     * searched for.
     */
    @Override
    public SearchFeature<CraftingRecipe> getSearch() {
        return new BasicSearch<CraftingRecipe>() {

            @Override
            public String[] getSearchableText(CraftingRecipe craftingRecipe) {
                return new String[]{craftingRecipe.getName()};
            }
        };
    }

    /**
     * Builds a fresh array from the folder on each call, so recipes added or deleted elsewhere
     * show up once the view is rebuilt.
     */
    @Override
    public CraftingRecipe[] getObjects() {
        return folder.getCraftingRecipes().toArray(new CraftingRecipe[0]);
    }

    private static final Phrase BUTTON_LORE_LEFT_CLICK = Phrase.create("CraftingRecipeListView.button.lore.leftClick", "**Left Click** to edit crafting recipe", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_SHIFT_LEFT_CLICK = Phrase.create("CraftingRecipeListView.button.lore.shiftLeftClick", "**Shift + Left Click** to rename", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_RIGHT_CLICK = Phrase.create("CraftingRecipeListView.button.lore.rightClick", "**Right Click** to set new permission", Colors.GRAY, Colors.AQUA);
    /**
     * The %action% placeholder is filled per recipe in construct with a red disable word or a
     * green enable word, matching what shift-right would do.
     */
    private static final Phrase BUTTON_LORE_SHIFT_RIGHT_CLICK = Phrase.create("CraftingRecipeListView.button.lore.shiftRightClick", "**Shift + Right Click** to %action% crafting recipe", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_PRESS_Q = Phrase.create("CraftingRecipeListView.button.lore.pressQ", "**Press Q** to **delete**", Colors.GRAY, Colors.AQUA, Colors.RED);
    private static final Phrase BUTTON_LORE_LORE_STATUS = Phrase.create("CraftingRecipeListView.button.lore.status","Status", Colors.GRAY);
    private static final Phrase BUTTON_LORE_LORE_PERMISSION = Phrase.create("CraftingRecipeListView.button.lore.permission","Permission", Colors.GRAY);
    private static final Phrase BUTTON_LORE_LORE_NONE = Phrase.create("CraftingRecipeListView.button.lore.none","None", Colors.RED);

    /**
     * Used as the confirmation title with the recipe name quoted after it, e.g. name "Cake" gives
     * "Confirm deletion of' Cake '".
     */
    private static final Phrase BUTTON_CONFIRM_DELETION = Phrase.create("CraftingRecipeListView.button.confirmDeletion","Confirm deletion of");

    private static final Phrase BUTTON_RENAME_TITLE_MAIN = Phrase.create("CraftingRecipeListView.button.rename.title.main","Rename Crafting Recipe");
    private static final Phrase BUTTON_RENAME_TITLE_SUB = Phrase.create("CraftingRecipeListView.button.rename.title.sub","Type in a new name");

    private static final Phrase BUTTON_PERMISSION_TITLE_MAIN = Phrase.create("CraftingRecipeListView.button.permission.title.main","Recipe Permission");
    private static final Phrase BUTTON_PERMISSION_TITLE_SUB = Phrase.create("CraftingRecipeListView.button.permission.title.sub","Type in a new permission");
    private static final Phrase BUTTON_PERMISSION_ACTIONBAR = Phrase.create("CraftingRecipeListView.button.permission.actionbar","Type **none** to reset permission", Colors.GRAY, Colors.YELLOW);

    @Override
    public void construct(Button button, CraftingRecipe craftingRecipe) {
        // The icon is the recipe's result item. The name falls back to "NOT DEFINED" when the
        // recipe has no name. The lore lists the controls, then the permission (shown as None when
        // it is an empty string), then the enabled or disabled status.
        button.stack(craftingRecipe.getResult().get())
                .name(Animation.wave(craftingRecipe.getName() == null ? "NOT DEFINED" : craftingRecipe.getName(), ColorPalette.MAIN, Colors.WHITE))
                .lore(
                        BUTTON_LORE_LEFT_CLICK.get(),
                        BUTTON_LORE_SHIFT_LEFT_CLICK.get(),
                        BUTTON_LORE_RIGHT_CLICK.get(),
                        BUTTON_LORE_SHIFT_RIGHT_CLICK.get().replace("%action%", craftingRecipe.getStatus() ? "§c" + Words.DISABLE.get() + "§7" : "§a" + Words.ENABLE.get() + "§7"),
                        BUTTON_LORE_PRESS_Q.get(),
                        "",
                        BUTTON_LORE_LORE_PERMISSION.get(), craftingRecipe.getPermission().isEmpty() ? BUTTON_LORE_LORE_NONE.get() : "§f" + craftingRecipe.getPermission(),
                        "",
                        BUTTON_LORE_LORE_STATUS.get(), "§e"+(craftingRecipe.getStatus() ? Words.ENABLED.get() : Words.DISABLED.get()));

        // The click type is tested by separate if statements. Each type matches at most one of
        // them, and unlisted types do nothing.
        button.action(type -> {
            if (type == ActionType.RIGHT)
                new UserInput(p, plugin,
                        "§d§l"+BUTTON_PERMISSION_TITLE_MAIN.get(),
                        "§7"+BUTTON_PERMISSION_TITLE_SUB.get(),
                        BUTTON_PERMISSION_ACTIONBAR.get()
                ) {
                    @Override
                    public void onClose(Player player) {
                        CraftingRecipeListView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String input) {
                        // Typing "none" in any letter case stores an empty permission, which the
                        // lore then shows as None. Any other text is stored as typed.
                        craftingRecipe.setPermission(input.equalsIgnoreCase("none") ? "" : input);
                        craftingRecipe.save();
                        CraftingRecipeListView.this.reopen();
                        return true;
                    }
                };

            if (type == ActionType.Q)
                new ConfirmationView(p, plugin, BUTTON_CONFIRM_DELETION.get()+"' " + craftingRecipe.getName() + " '") {
                    @Override
                    public void choose(boolean confirmed) {
                        if(confirmed) {
                            // The server registration is removed before the recipe's data is
                            // deleted. A declined confirmation changes nothing and only reopens
                            // the list.
                            RecipeRegistration.unregisterCraftingRecipe(craftingRecipe);
                            craftingRecipe.delete();
                        }
                        CraftingRecipeListView.this.reopen();
                    }
                };

            if (type == ActionType.LEFT)
                new CraftingRecipeBuildView(p, plugin, craftingRecipe) {
                    public void onClose(CraftingRecipe craftingRecipe, CustomItem result, ArrayList<CustomItem> items){
                        // The old registration is dropped before the ingredients and result
                        // change. A fresh one is then made from the saved state when the recipe is
                        // enabled, so the server never keeps serving the previous shape.
                        RecipeRegistration.unregisterCraftingRecipe(craftingRecipe);

                        craftingRecipe.setIngredients(items);
                        craftingRecipe.setResult(result);
                        craftingRecipe.save();

                        // Only an enabled recipe is registered again, so editing a disabled recipe
                        // leaves it unregistered.
                        if (craftingRecipe.getStatus()) RecipeRegistration.registerNewCraftingRecipe(craftingRecipe);
                        CraftingRecipeListView.this.reopen();
                    }
                };

            if (type == ActionType.SHIFT_LEFT)
                new UserInput(p, plugin,
                        "§d§l"+ BUTTON_RENAME_TITLE_MAIN.get(),
                        "§7"+BUTTON_RENAME_TITLE_SUB.get()
                ) {
                    @Override
                    public void onClose(Player player) {
                        CraftingRecipeListView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String input) {
                        // The typed text becomes the name as it is, with no check here for empty
                        // or repeated names.
                        craftingRecipe.setName(input);
                        craftingRecipe.save();
                        CraftingRecipeListView.this.reopen();
                        return true;
                    }
                };

            // Disabling unregisters first and then saves false. Enabling saves true first and then
            // registers. This branch opens no dialog and does not call reopen itself.
            if (type == ActionType.SHIFT_RIGHT){
                if(craftingRecipe.getStatus()){
                    RecipeRegistration.unregisterCraftingRecipe(craftingRecipe);
                    craftingRecipe.setStatus(false);
                    craftingRecipe.save();
                } else {
                    craftingRecipe.setStatus(true);
                    craftingRecipe.save();
                    RecipeRegistration.registerNewCraftingRecipe(craftingRecipe);
                }
            }
        });
    }

    private static final Phrase CRAFTING_RECIPE_LIST_VIEW_CREATE_RECIPE_BUTTON = Phrase.create("CraftingRecipeListView.createRecipe.button","Create");
    private static final Phrase CRAFTING_RECIPE_LIST_VIEW_CREATE_RECIPE_LORE = Phrase.create("CraftingRecipeListView.createRecipe.lore","Click to create new Crafting Recipe", Colors.GRAY);
    private static final Phrase CRAFTING_RECIPE_LIST_VIEW_CREATE_RECIPE_NAME_TITLE_MAIN = Phrase.create("CraftingRecipeListView.createRecipe.title.main","**Crafting Recipe Name** **(1/2)**", Colors.GRAY, Colors.AQUA, Colors.WHITE);
    private static final Phrase CRAFTING_RECIPE_LIST_VIEW_CREATE_RECIPE_NAME_TITLE_SUB = Phrase.create("CraftingRecipeListView.createRecipe.title.sub","Type in the name of the Crafting Recipe", Colors.GRAY);

    /**
     * super.construct lays out the pageable list first, and the create button is then placed at
     * slot 53.
     */
    @Override
    public void construct(Model model) {
        super.construct(model);

        model.button(53, button -> {
            button
                    .material(XMaterial.ANVIL)
                    .name(Animation.wave(CRAFTING_RECIPE_LIST_VIEW_CREATE_RECIPE_BUTTON.get(), Colors.GREEN, Colors.WHITE))
                    .lore(CRAFTING_RECIPE_LIST_VIEW_CREATE_RECIPE_LORE.get());

            // Any click type on the create button opens the name prompt.
            button.action(type -> new UserInput(p, plugin, CRAFTING_RECIPE_LIST_VIEW_CREATE_RECIPE_NAME_TITLE_MAIN.get(), CRAFTING_RECIPE_LIST_VIEW_CREATE_RECIPE_NAME_TITLE_SUB.get()) {

                @Override
                public void onClose(Player player) {
                    CraftingRecipeListView.this.reopen();
                }

                @Override
                public boolean onResult(String input) {
                    // The recipe is created as soon as the name is entered, before the build view
                    // has given it ingredients or a result.
                    CraftingRecipe recipe = CraftingRecipe.newCraftingRecipe(CraftingRecipeListView.this.folder, input, "", true);

                    new CraftingRecipeBuildView(CraftingRecipeListView.this.p, CraftingRecipeListView.this.plugin, recipe) {
                        public void onClose(CraftingRecipe recipe, CustomItem result, ArrayList<CustomItem> items){
                            // If any of these steps throws IllegalStateException, the steps after
                            // it are skipped and the player gets its message. The list still
                            // reopens either way.
                            try {
                                recipe.setIngredients(items);
                                recipe.setResult(result);
                                recipe.save();
                                // Unlike the edit path, the new recipe is registered without
                                // checking its status.
                                RecipeRegistration.registerNewCraftingRecipe(recipe);
                            } catch(IllegalStateException e){
                                CraftingRecipeListView.this.p.sendMessage(CraftingRecipeListView.this.plugin.getPrefix() + "§c" + e.getMessage());
                            }

                            CraftingRecipeListView.this.reopen();
                        }
                    };

                    return true;
                }
            });
        });
    }

    private static final Phrase GET_TITLE = Phrase.create("CraftingRecipeListView.guiTitle","Crafting Recipes");

    @Override
    public String getTitle() {
        // The folder name is joined to the translated heading, e.g. a folder "Food" gives "Food >
        // Crafting Recipes".
        return folder.getName() + " > " + GET_TITLE.get();
    }
}
