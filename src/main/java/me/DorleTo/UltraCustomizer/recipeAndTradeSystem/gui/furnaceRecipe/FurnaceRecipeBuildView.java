/*
 * Shows one player a furnace inventory in which they edit a furnace recipe's ingredient and
 * result, each on its own button. The constructor wraps the recipe's items in working copies. The
 * buttons' click handlers change those copies directly, open a material picker, amount selector or
 * text input that reopen this view when done, or arm an import. importClick then puts the next
 * non-empty item the player clicks in their own inventory into whichever slot is armed. Pressing Q
 * on the result, once both copies exist, hands them to the subclass's onClose.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.furnaceRecipe;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.MaterialPickerView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.FurnaceRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.AmountSelectorView;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Second step of the furnace recipe editor, shown in a furnace: the smelting slot holds the
 * ingredient and the output slot the result. Every edit goes to working copies, and the recipe
 * only receives them through onClose. Experience and cooking time are set from the recipe list.
 */
public abstract class FurnaceRecipeBuildView extends GUI {
    /**
     * Model slots of the furnace inventory (its indexes 0 and 2, counted from 1).
     */
    private static final int INGREDIENT_SLOT = 1;
    private static final int RESULT_SLOT = 3;

    private final Player p;
    private final UltraCustomizer plugin;
    private final FurnaceRecipe furnaceRecipe;

    /**
     * The import selection. An inventory click imports only when exactly one of them is true.
     */
    private boolean isIngredientToChange;
    private boolean isResultToChange;
    /**
     * Edited in place by the buttons and the import; null means the slot has no item and its
     * button draws a placeholder pane.
     */
    private CustomItem changedIngredient;
    private CustomItem changedResult;

    public FurnaceRecipeBuildView(Player p, UltraCustomizer plugin, FurnaceRecipe furnaceRecipe) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
        this.furnaceRecipe = furnaceRecipe;

        // Both start false, and each button's shift-left sets its own flag only while the other is
        // false, so the buttons never set both together.
        isIngredientToChange = false;
        isResultToChange = false;
        // Each present item is wrapped in a new CustomItem; a missing one stays null.
        changedIngredient = furnaceRecipe.getIngredient() != null ? new CustomItem(furnaceRecipe.getIngredient(), false) : null;
        changedResult = furnaceRecipe.getResult() != null ? new CustomItem(furnaceRecipe.getResult(), false) : null;
    }

    /**
     * Used by construct as the inventory title; a recipe named Iron gives "Iron (2/2)".
     */
    public String getTitle() {
        return furnaceRecipe.getName() + " (2/2)";
    }

    /**
     * Called only from the result button's Q press, and only when both working copies are
     * non-null; it receives their current stacks rather than the recipe's own items.
     */
    public abstract void onClose(FurnaceRecipe recipe, ItemStack result, ItemStack ingredient);

    @Override
    protected Inventory createInventory(String title, int slots) {
        return Bukkit.createInventory(null, InventoryType.FURNACE, title);
    }

    @Override
    protected void construct(Model model) {
        // The fuel slot between them, model slot 2, gets no button.
        model.setTitle(getTitle());
        model.setSlots(3);

        model.button(INGREDIENT_SLOT, this::IngredientButton);
        model.button(RESULT_SLOT, this::ResultButton);
    }

    /**
     * Each phrase pairs a translation key with English text; get() is called while a button is
     * drawn, so every redraw reads the phrase again.
     */
    private static final Phrase NOT_A_VALID_NUMBER = Phrase.create("FurnaceRecipeBuildView.notAValidNumber",
            "Not a valid number", Colors.GRAY);
    private static final Phrase AMOUNT = Phrase.create("FurnaceRecipeBuildView.amount",
            "Amount");
    private static final Phrase CLICK_IMPORT_DESC1 = Phrase.create("FurnaceRecipeBuildView.import.desc1",
            "**Click** any item of your player", Colors.GRAY, Colors.AQUA);
    private static final Phrase CLICK_IMPORT_DESC2 = Phrase.create("FurnaceRecipeBuildView.import.desc2",
            "inventory to **import** it", Colors.GRAY, Colors.GOLD);
    private static final Phrase SELECTED_FOR_IMPORT = Phrase.create("FurnaceRecipeBuildView.selectedForImport",
            "Selected for import");
    private static final Phrase RESULT_BUTTON_NAME = Phrase.create("FurnaceRecipeBuildView.resultButton.name",
            "Result Item");
    private static final Phrase BUTTON_LORE_LEFT_CLICK = Phrase.create("FurnaceRecipeBuildView.button.lore.leftClick",
            "**Left Click** to select material", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_SHIFT_LEFT_CLICK = Phrase.create("FurnaceRecipeBuildView.button.lore.shiftLeftClick",
            "**Shift + Left Click** to import item from your inventory", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_RIGHT_CLICK = Phrase.create("FurnaceRecipeBuildView.resultButton.lore.rightClick",
            "**Right Click** to change damage value", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_SHIFT_RIGHT_CLICK = Phrase.create("FurnaceRecipeBuildView.resultButton.lore.shiftRightClick",
            "**Shift + Right Click** to change custom model data", Colors.GRAY, Colors.AQUA);
    private static final Phrase RESULT_BUTTON_LORE_PRESS_Q = Phrase.create("FurnaceRecipeBuildView.resultButton.lore.pressQ",
            "**Press Q** to **create** this recipe", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase RESULT_BUTTON_LORE_MIDDLE_CLICK = Phrase.create("FurnaceRecipeBuildView.resultButton.lore.middleClick",
            "**Middle Click** to change the getting amount", Colors.GRAY, Colors.AQUA);
    private static final Phrase RESULT_BUTTON_ACTION_LEFT_CLICK_TITLE = Phrase.create("FurnaceRecipeBuildView.resultButton.action.leftClick.title",
            "Result > Material");
    private static final Phrase BUTTON_LORE_CUSTOM_MODEL_ID = Phrase.create("FurnaceRecipeBuildView.resultButton.customModelId",
            "Custom Model ID");
    private static final Phrase BUTTON_LORE_DURABILITY = Phrase.create("FurnaceRecipeBuildView.resultButton.durability",
            "Durability");
    private static final Phrase BUTTON_ACTION_DURABILITY_TITLE_SUB = Phrase.create("FurnaceRecipeBuildView.resultButton.durability.title.sub",
            "Type in durability value", Colors.GRAY);
    private static final Phrase BUTTON_ACTION_EXAMPLE = Phrase.create("FurnaceRecipeBuildView.resultButton.action.example",
            "Example: **0** or **215**", Colors.GRAY, Colors.YELLOW, Colors.YELLOW);
    private static final Phrase BUTTON_ACTION_CUSTOM_MODEL_ID_TITLE_SUB = Phrase.create("FurnaceRecipeBuildView.resultButton.customModelId.title.sub",
            "Type in custom model id", Colors.GRAY);

    private static final Phrase INGREDIENT_NAME = Phrase.create("FurnaceRecipeBuildView.ingredientButton.name",
            "Ingredient");
    private static final Phrase INGREDIENT_LORE_PRESS_Q = Phrase.create("FurnaceRecipeBuildView.ingredientButton.lore.pressQ",
            "**Press Q** to reset this ingredient", Colors.GRAY, Colors.AQUA);
    private static final Phrase INGREDIENT_ACTION_MATERIAL_PICKER_TITLE = Phrase.create("FurnaceRecipeBuildView.ingredientButton.action.materialPicker.title",
            "Ingredient > Material");

    /**
     * Draws the output slot and handles its clicks.
     */
    private void ResultButton(Button b) {
        // Animation.wave reads the clock, so each redraw of the placeholder shifts the colours of
        // its name.
        if (changedResult == null) {
            b.material(XMaterial.GREEN_STAINED_GLASS_PANE)
                    .name(Animation.wave(RESULT_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                    .lore(BUTTON_LORE_LEFT_CLICK.get(), BUTTON_LORE_SHIFT_LEFT_CLICK.get());
        } else {
            // The item is drawn as itself, and lore is added only for the clicks that would work:
            // shift-left while the ingredient is not armed, right click for damageable materials,
            // shift-right on newer servers.
            b.stack(changedResult.get())
                    .lore(BUTTON_LORE_LEFT_CLICK.get());
            if(!isIngredientToChange) b.item().appendLore(BUTTON_LORE_SHIFT_LEFT_CLICK.get());
            if(XMaterial.isDamageable(changedResult.get().getType())) b.item().appendLore(BUTTON_LORE_RIGHT_CLICK.get());
            // Custom model data can only be set on 1.13 and newer.
            if(MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
                b.item().appendLore(BUTTON_LORE_SHIFT_RIGHT_CLICK.get());
            }
            b.item().appendLore(RESULT_BUTTON_LORE_MIDDLE_CLICK.get(), RESULT_BUTTON_LORE_PRESS_Q.get());
        }

        // Applied after the normal look, so an armed result slot shows an enchanted single gray
        // pane whatever item it holds.
        if(!isIngredientToChange && isResultToChange) {
            b.material(XMaterial.GRAY_STAINED_GLASS_PANE)
                    .name(Animation.wave(SELECTED_FOR_IMPORT.get(), ColorPalette.MAIN, Colors.WHITE))
                    .amount(1)
                    .lore(CLICK_IMPORT_DESC1.get(), CLICK_IMPORT_DESC2.get())
                    .addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);
        }

        // The checks are not chained with else, but each tests its own action type, so at most one
        // reacts to a click; a pending result import blocks middle, right and shift-right clicks.
        b.action(a -> {
            // This only arms the import. The item itself is taken in importClick.
            if(a == ActionType.SHIFT_LEFT && !isIngredientToChange) {
                isResultToChange = true;
                return;
            }

            // The selector starts at the current amount and stops at 64; its float value is cut to
            // an int on confirm, so 12.9 would become 12.
            if(a == ActionType.MIDDLE && changedResult != null && !isResultToChange) {
                new AmountSelectorView(p, plugin, changedResult.getAmount()) {
                    @Override
                    public String getTitle() {
                        // Uses the result's name, for example "Iron Ingot > Amount".
                        return FurnaceRecipeBuildView.this.changedResult.getName() + " > " + FurnaceRecipeBuildView.AMOUNT.get();
                    }

                    @Override
                    public float getMaxValue() {
                        return 64;
                    }

                    @Override
                    public void onBack() {
                        FurnaceRecipeBuildView.this.reopen();
                    }

                    @Override
                    public void onConfirm(float value) {
                        FurnaceRecipeBuildView.this.changedResult.amount((int) value);
                        FurnaceRecipeBuildView.this.reopen();
                    }

                    @Override
                    public String[] getConfirmButtonLore() {
                        // The confirm button gets no extra lore.
                        return new String[0];
                    }
                };
            }
            // A left click on a selected result cancels the import instead of opening the picker.
            if(a == ActionType.LEFT) {
                if(isResultToChange) {
                    isResultToChange = false;
                    return;
                }

                // Also reached when no result exists yet, which is how a first result is chosen.
                new MaterialPickerView(p, plugin, RESULT_BUTTON_ACTION_LEFT_CLICK_TITLE.get()) {
                    @Override
                    public void onBack() {
                        FurnaceRecipeBuildView.this.reopen();
                    }

                    @Override
                    public void choose(Player player, XMaterial material) {
                        // A new item replaces the working copy, so an amount, damage or model data
                        // set on the old one does not carry over.
                        FurnaceRecipeBuildView.this.changedResult = new CustomItem(material, false);
                        FurnaceRecipeBuildView.this.reopen();
                    }
                };
            }
            // Acted on only for a damageable result with no pending import, matching when its lore
            // line is shown.
            if(a == ActionType.RIGHT && changedResult != null && XMaterial.isDamageable(changedResult.get().getType()) && !isResultToChange) {
                new UserInput(p, plugin, "§d§l" + BUTTON_LORE_DURABILITY.get(),
                        BUTTON_ACTION_DURABILITY_TITLE_SUB.get(),
                        BUTTON_ACTION_EXAMPLE.get()
                ) {
                    @Override
                    public void onClose(Player player) {
                        FurnaceRecipeBuildView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String s) {
                        try {
                            // Short.parseShort accepts -32768 to 32767: "215" sets 215, while
                            // "40000" or "abc" throws, the player is told the number is invalid
                            // and false is returned instead of reopening.
                            FurnaceRecipeBuildView.this.changedResult.setDamage(Short.parseShort(s));
                            FurnaceRecipeBuildView.this.reopen();
                            return true;
                        } catch (NumberFormatException e) {
                            FurnaceRecipeBuildView.this.p.sendMessage(FurnaceRecipeBuildView.this.plugin.getPrefix() + FurnaceRecipeBuildView.NOT_A_VALID_NUMBER.get());
                            return false;
                        }
                    }
                };
            }
            // Repeats the version check that decides whether the lore line is shown, so on older
            // servers this click does nothing.
            if(a == ActionType.SHIFT_RIGHT && MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1) && changedResult != null && !isResultToChange) {
                new UserInput(p, plugin, "§d§l" + BUTTON_LORE_CUSTOM_MODEL_ID.get(),
                        BUTTON_ACTION_CUSTOM_MODEL_ID_TITLE_SUB.get(),
                        BUTTON_ACTION_EXAMPLE.get()
                ) {
                    @Override
                    public void onClose(Player player) {
                        FurnaceRecipeBuildView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String s) {
                        try {
                            // Integer.parseInt takes the whole int range; text that is not an
                            // integer gets the same invalid-number message.
                            FurnaceRecipeBuildView.this.changedResult.addModelId(Integer.parseInt(s));
                            FurnaceRecipeBuildView.this.reopen();
                            return true;
                        } catch (NumberFormatException e) {
                            FurnaceRecipeBuildView.this.p.sendMessage(FurnaceRecipeBuildView.this.plugin.getPrefix() + FurnaceRecipeBuildView.NOT_A_VALID_NUMBER.get());
                            return false;
                        }
                    }
                };
            }
            // Q finishes the editor once both items exist: a furnace recipe is registered with
            // its ingredient's material.
            if(a == ActionType.Q && changedResult != null && changedIngredient != null) {
                // A pending import does not block Q; the recipe and both current stacks go to
                // onClose.
                onClose(furnaceRecipe, changedResult.get(), changedIngredient.get());
            }
        });
    }

    /**
     * Draws the smelting slot and handles its clicks. Only the ingredient's material counts for
     * the registered recipe.
     */
    private void IngredientButton(Button b) {
        // An empty ingredient slot shows a gray pane with an animated name.
        if (changedIngredient == null) {
            b.material(XMaterial.GRAY_STAINED_GLASS_PANE)
                    .name(Animation.wave(INGREDIENT_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                    .lore(BUTTON_LORE_LEFT_CLICK.get(), BUTTON_LORE_SHIFT_LEFT_CLICK.get());
        } else {
            b.stack(changedIngredient.get())
                    .lore(BUTTON_LORE_LEFT_CLICK.get());
            // The shift-left hint is left out while the result is armed, since that click would
            // then do nothing.
            if(!isResultToChange) b.item().appendLore(BUTTON_LORE_SHIFT_LEFT_CLICK.get());
            b.item().appendLore(INGREDIENT_LORE_PRESS_Q.get());
        }

        // Same override as on the result slot: an armed ingredient shows as an enchanted single
        // gray pane.
        if(isIngredientToChange && !isResultToChange) {
            b.material(XMaterial.GRAY_STAINED_GLASS_PANE)
                    .name(Animation.wave(SELECTED_FOR_IMPORT.get(), ColorPalette.MAIN, Colors.WHITE))
                    .amount(1)
                    .lore(CLICK_IMPORT_DESC1.get(), CLICK_IMPORT_DESC2.get())
                    .addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);
        }

        b.action(a -> {
            // Arms the ingredient import and returns, so no other check reacts to this click.
            if(a == ActionType.SHIFT_LEFT && !isResultToChange) {
                isIngredientToChange = true;
                return;
            }
            if(a == ActionType.LEFT) {
                // A left click on the armed slot cancels the import.
                if(isIngredientToChange) {
                    isIngredientToChange = false;
                    return;
                }

                new MaterialPickerView(p, plugin, INGREDIENT_ACTION_MATERIAL_PICKER_TITLE.get()) {
                    @Override
                    public void onBack() {
                        FurnaceRecipeBuildView.this.reopen();
                    }

                    @Override
                    public void choose(Player player, XMaterial material) {
                        // Replaces any imported ingredient with a plain item of the chosen
                        // material.
                        FurnaceRecipeBuildView.this.changedIngredient = new CustomItem(material, false);
                        FurnaceRecipeBuildView.this.reopen();
                    }
                };
            }
            // Clearing the ingredient also keeps the result's Q from finishing until a new
            // ingredient is set.
            if(a == ActionType.Q) {
                changedIngredient = null;
            }
        });
    }

    // Blocks every click of this player and imports a clicked item of their own inventory into the selected slot
    @EventHandler
    public void importClick(InventoryClickEvent e) {
        // Events of other players pass through unchanged.
        if(!e.getWhoClicked().equals(p)){
            return;
        }

        // Cancelled before the import check, so no click of this player moves an item in either
        // inventory, even a click used for an import.
        e.setCancelled(true);

        // Only a real item in the player's own inventory counts; clicks on empty slots, air or the
        // furnace end with the cancel.
        if(e.getClickedInventory() instanceof PlayerInventory && e.getCurrentItem() != null &&
                e.getCurrentItem().getType() != Material.AIR) {
            ItemStack clicked = e.getCurrentItem();
            // The ingredient case returns, so one click never fills both slots; each import
            // disarms its own slot.
            if(isIngredientToChange && !isResultToChange) {
                changedIngredient = new CustomItem(clicked, false);
                isIngredientToChange = false;
                return;
            }

            if(isResultToChange && !isIngredientToChange){
                changedResult = new CustomItem(clicked, false);
                isResultToChange = false;
            }
        }
    }
}
