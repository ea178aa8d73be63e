/*
 * Lets a player edit a crafting recipe's result and nine shape ingredients in a ten-slot crafting
 * table view. The view works on clones taken at construction and passes them to the abstract
 * onClose when the player presses Q on a result that is set. construct binds slot 0 to
 * ResultButton and slots 1 to 9 to ShapeSlotButton, and each of these draws its button from the
 * current edit state and attaches a click action. Those actions open material pickers, amount
 * selectors and text prompts, whose callbacks write into changedResult or changedIngredients and
 * then call reopen. Shift-left arms either the result or one ingredient cell for import, and the
 * importClick listener then puts the next item the player clicks in their own inventory into the
 * armed target.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.craftingRecipe;

import java.util.ArrayList;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.craftingTable.CraftingTable;
import me.DorleTo.UltraCustomizer.base.gui.craftingTable.CraftingTableModel;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.MaterialPickerView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.CraftingRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.AmountSelectorView;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public abstract class CraftingRecipeBuildView extends CraftingTable {
    /**
     * The only player whose clicks this view reacts to. It also owns the amount, material and text
     * prompts opened from the buttons.
     */
    private final Player p;
    /**
     * The plugin, used for event registration, the chat message prefix and for opening the
     * sub-views.
     */
    private final UltraCustomizer plugin;
    /**
     * The recipe being edited. Its own ingredient and result values are read once, in the
     * constructor, and the object is then only handed back through onClose.
     */
    private final CraftingRecipe craftingRecipe;

    /**
     * Ingredient index from 0 to 8 that receives the next inventory import. It is only used while
     * isIngredientToChange is true.
     */
    private int importIndex;
    /**
     * True while an ingredient cell is armed for import. This flag is set only when
     * isResultToChange is false, and the reverse also holds, so the two are never both true.
     */
    private boolean isIngredientToChange;
    /**
     * True while the result slot is armed for import. Shift-left on the result sets it, and a left
     * click on the result or a finished import clears it.
     */
    private boolean isResultToChange;
    /**
     * Working ingredients, indexed like the table cells minus one. A null entry means the cell is
     * empty.
     */
    private ArrayList<CustomItem> changedIngredients;
    /**
     * Working result. Null means none has been chosen yet, and in that case Q does nothing.
     */
    private CustomItem changedResult;

    /**
     * The recipe's ingredient list must hold at least nine entries, because ShapeSlotButton reads
     * indices 0 to 8 from the list built here.
     */
    public CraftingRecipeBuildView(Player p, UltraCustomizer plugin, CraftingRecipe craftingRecipe) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
        this.craftingRecipe = craftingRecipe;

        // Both import flags start cleared, so the first draw shows no cell or result as selected
        // for import.
        importIndex = 0;
        isIngredientToChange = false;
        isResultToChange = false;
        changedIngredients = new ArrayList<>();
        // Null entries are added as null rather than skipped. This keeps each ingredient at the
        // index of its cell, so a missing first ingredient still leaves index 4 on table slot 5.
        craftingRecipe.getIngredients().forEach(item -> {
            if(item != null) {
                changedIngredients.add(item.clone());
            } else {
                changedIngredients.add(null);
            }
        });
        // A null result stays null, so ResultButton shows the empty green pane instead of an item.
        changedResult = craftingRecipe.getResult() != null ? craftingRecipe.getResult().clone() : null;
        // Registers this view as a listener so that importClick receives inventory clicks.
        Bukkit.getPluginManager().registerEvents(this, plugin.getBootstrap());
    }

    /**
     * Appends the step marker to the recipe name. For example, a recipe named Sword gives the
     * title Sword (2/2).
     */
    public String getTitle() {
        return craftingRecipe.getName() + " (2/2)";
    }

    /**
     * Receives the recipe together with the edited result and ingredient list. It is called only
     * from the result's Q action, with changedResult non-null, while ingredients may be null in
     * any cell.
     */
    public abstract void onClose(CraftingRecipe recipe, CustomItem result, ArrayList<CustomItem> ingredients);

    protected void construct(CraftingTableModel model) {
        model.setTitle(getTitle());

        // Ten slots: index 0 for the result and 1 to 9 for the three-by-three shape.
        model.setSlots(10);

        model.button(0, this::ResultButton);
        // Maps table slots 1 to 9 onto ingredient indices 0 to 8. For example, slot 5 is index 4.
        // The copy index exists because the lambda can only capture an effectively final value.
        for(int i=1;i<=9;i++) {
            int index = i-1;
            model.button(i, b -> ShapeSlotButton(b, index));
        }
    }
    
    /**
     * Translatable texts. Where colors are given, there is one more color than there are ** marked
     * spans; for example, the Q hint has two spans and three colors. The BUTTON_LORE texts are
     * shared by the result and ingredient buttons.
     */
    private static final Phrase NOT_A_VALID_NUMBER = Phrase.create("CraftingRecipeBuildView..notAValidNumber",
            "Not a valid number", Colors.GRAY);
    private static final Phrase AMOUNT = Phrase.create("CraftingRecipeBuildView.amount",
            "Amount");
    private static final Phrase CLICK_IMPORT_DESC1 = Phrase.create("CraftingRecipeBuildView.import.desc1",
            "**Click** any item of your player", Colors.GRAY, Colors.AQUA );
    private static final Phrase CLICK_IMPORT_DESC2 = Phrase.create("CraftingRecipeBuildView.import.desc2",
            "inventory to **import** it", Colors.GRAY, Colors.GOLD);
    private static final Phrase SELECTED_FOR_IMPORT = Phrase.create("CraftingRecipeBuildView.selectedForImport",
            "Selected for import");
    private static final Phrase RESULT_BUTTON_NAME = Phrase.create("CraftingRecipeBuildView.resultButton.name",
            "Result Item");
    private static final Phrase BUTTON_LORE_LEFT_CLICK = Phrase.create("CraftingRecipeBuildView.resultButton.lore.leftClick",
            "**Left Click** to select material", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_SHIFT_LEFT_CLICK = Phrase.create("CraftingRecipeBuildView.resultButton.lore.shiftLeftClick",
            "**Shift + Left Click** to import item from your inventory", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_RIGHT_CLICK = Phrase.create("CraftingRecipeBuildView.resultButton.lore.rightClick",
            "**Right Click** to change damage value", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_SHIFT_RIGHT_CLICK = Phrase.create("CraftingRecipeBuildView.resultButton.lore.shiftRightClick",
            "**Shift + Right Click** to change custom model data", Colors.GRAY, Colors.AQUA);
    private static final Phrase RESULT_BUTTON_LORE_PRESS_Q = Phrase.create("CraftingRecipeBuildView.resultButton.lore.pressQ",
            "**Press Q** to **create** this recipe", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase RESULT_BUTTON_LORE_MIDDLE_CLICK = Phrase.create("CraftingRecipeBuildView.resultButton.lore.middleClick",
            "**Middle Click** to change the getting amount", Colors.GRAY, Colors.AQUA);
    private static final Phrase RESULT_BUTTON_ACTION_LEFT_CLICK_TITLE = Phrase.create("CraftingRecipeBuildView.resultButton.action.leftClick.title",
            "Result > Material");
    private static final Phrase BUTTON_LORE_CUSTOM_MODEL_ID = Phrase.create("CraftingRecipeBuildView.resultButton.action.customModelId.customModelId",
            "Custom Model ID");
    private static final Phrase BUTTON_LORE_DURABILITY = Phrase.create("CraftingRecipeBuildView.resultButton.lore.durability",
            "Durability");
    private static final Phrase BUTTON_ACTION_DURABILITY_TITLE_SUB = Phrase.create("CraftingRecipeBuildView.resultButton.durability.title.sub",
            "Type in durability value", Colors.GRAY);
    private static final Phrase BUTTON_ACTION_EXAMPLE = Phrase.create("CraftingRecipeBuildView.resultButton.action.example",
            "Example: **0** or **215**", Colors.GRAY, Colors.YELLOW, Colors.YELLOW);
    private static final Phrase BUTTON_ACTION_CUSTOM_MODEL_ID_TITLE_SUB = Phrase.create("CraftingRecipeBuildView.resultButton.action.customModelId.title.sub",
            "Type in custom model id", Colors.GRAY);

    private static final Phrase INGREDIENT_NAME = Phrase.create("CraftingRecipeBuildView.ingredientButton.name",
            "Ingredient");
    private static final Phrase INGREDIENT_LORE_MIDDLE_CLICK = Phrase.create("CraftingRecipeBuildView.ingredientButton.lore.middleClick",
            "**Middle Click** to change required amount", Colors.GRAY, Colors.AQUA);
    private static final Phrase INGREDIENT_LORE_PRESS_Q = Phrase.create("CraftingRecipeBuildView.ingredientButton.lore.pressQ",
            "**Press Q** to reset this ingredient", Colors.GRAY, Colors.AQUA);
    private static final Phrase INGREDIENT_ACTION_MATERIAL_PICKER_TITLE = Phrase.create("CraftingRecipeBuildView.ingredientButton.action.materialPicker.title",
            "Ingredient > Material");

    /**
     * Draws the result slot from changedResult and the import flags, then binds its click action.
     * Each branch of the action checks its own guards, so one click type can be refused while the
     * result or an ingredient is armed.
     */
    private void ResultButton(Button b) {
        // With no result yet, only the material and import hints are shown, because the other
        // actions need an item.
        if (changedResult == null) {
            b.material(XMaterial.GREEN_STAINED_GLASS_PANE)
                    .name(Animation.wave(RESULT_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                    .lore(BUTTON_LORE_LEFT_CLICK.get(), BUTTON_LORE_SHIFT_LEFT_CLICK.get());
        } else {
            b.stack(changedResult.get())
                    .lore(BUTTON_LORE_LEFT_CLICK.get());
            // The import hint is left out while an ingredient cell is armed, because shift-left on
            // the result is ignored then.
            if(!isIngredientToChange) b.item().appendLore(BUTTON_LORE_SHIFT_LEFT_CLICK.get());
            // The durability hint appears only for damageable materials, which matches the check
            // in the RIGHT branch below.
            if(XMaterial.isDamageable(changedResult.get().getType())) b.item().appendLore(BUTTON_LORE_RIGHT_CLICK.get());
            // Custom model data is offered only on servers at version 1.13 R1 or newer, and the
            // SHIFT_RIGHT branch applies the same check.
            if(MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
                b.item().appendLore(BUTTON_LORE_SHIFT_RIGHT_CLICK.get());
            }
            b.item().appendLore(RESULT_BUTTON_LORE_MIDDLE_CLICK.get(), RESULT_BUTTON_LORE_PRESS_Q.get());
        }

        // Drawn last so that it replaces the item display while the result waits for an import.
        // The UNBREAKING enchantment marks the pane as selected.
        if(!isIngredientToChange && isResultToChange) {
            b.material(XMaterial.GRAY_STAINED_GLASS_PANE)
                    .name(Animation.wave(SELECTED_FOR_IMPORT.get(), ColorPalette.MAIN, Colors.WHITE))
                    .lore(CLICK_IMPORT_DESC1.get(), CLICK_IMPORT_DESC2.get())
                    .addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);
        }

        b.action(a -> {
            // Arms the result for import and stops. This is refused while an ingredient cell is
            // armed, which keeps the two flags exclusive.
            if(a == ActionType.SHIFT_LEFT && !isIngredientToChange) {
                isResultToChange = true;
                return;
            }

            // Opens the amount selector only for an existing result that is not armed for import.
            if(a == ActionType.MIDDLE && changedResult != null && !isResultToChange) {
                new AmountSelectorView(p, plugin, changedResult.getAmount()) {
                    @Override
                    public String getTitle() {
                        return CraftingRecipeBuildView.this.changedResult.getName() + " > " + CraftingRecipeBuildView.AMOUNT.get();
                    }

                    @Override
                    public float getMaxValue() {
                        // Caps the chosen amount at 64.
                        return 64;
                    }

                    @Override
                    public void onBack() {
                        CraftingRecipeBuildView.this.reopen();
                    }

                    @Override
                    public void onConfirm(float value) {
                        try {
                            // The float from the selector is truncated by the int cast, so 12.7
                            // becomes 12.
                            CraftingRecipeBuildView.this.changedResult.amount((int) value);
                            CraftingRecipeBuildView.this.reopen();
                        } catch (NumberFormatException e) {
                            p.sendMessage(plugin.getPrefix() + CraftingRecipeBuildView.NOT_A_VALID_NUMBER.get());
                        }
                    }

                    @Override
                    public String[] getConfirmButtonLore() {
                        return new String[0];
                    }
                };
            }
            if(a == ActionType.LEFT) {
                // A left click on an armed result cancels the import instead of opening the
                // material picker.
                if(isResultToChange) {
                    isResultToChange = false;
                    return;
                }

                new MaterialPickerView(p, plugin, RESULT_BUTTON_ACTION_LEFT_CLICK_TITLE.get()) {
                    @Override
                    public void onBack() {
                        CraftingRecipeBuildView.this.reopen();
                    }

                    @Override
                    public void choose(Player player, XMaterial material) {
                        // Replaces the whole result with a new item of the picked material, so any
                        // amount, damage or model id set earlier is dropped.
                        CraftingRecipeBuildView.this.changedResult = new CustomItem(material, false);
                        CraftingRecipeBuildView.this.reopen();
                    }
                };
            }
            // Right click only acts on a set, damageable result that is not armed; otherwise
            // nothing happens.
            if(a == ActionType.RIGHT) {
                if (changedResult != null) {
                    if (XMaterial.isDamageable(changedResult.get().getType()) && !isResultToChange) {
                        // The § codes are Minecraft formatting codes for a light purple, bold
                        // title.
                        new UserInput(p, plugin, "§d§l" + BUTTON_LORE_DURABILITY.get(),
                                BUTTON_ACTION_DURABILITY_TITLE_SUB.get(),
                                BUTTON_ACTION_EXAMPLE.get()
                        ) {
                            @Override
                            public void onClose(Player player) {
                                CraftingRecipeBuildView.this.reopen();
                            }

                            @Override
                            public boolean onResult(String s) {
                                try {
                                    // Short.parseShort accepts -32768 to 32767, so 215 is stored,
                                    // while 40000 or text throws. The catch then sends the message
                                    // and returns false.
                                    CraftingRecipeBuildView.this.changedResult.setDamage(Short.parseShort(s));
                                    CraftingRecipeBuildView.this.reopen();
                                    return true;
                                } catch (NumberFormatException e) {
                                    CraftingRecipeBuildView.this.p.sendMessage(CraftingRecipeBuildView.this.plugin.getPrefix() + CraftingRecipeBuildView.NOT_A_VALID_NUMBER.get());
                                    return false;
                                }
                            }
                        };
                    }
                }
            }
            // Needs a server at version 1.13 R1 or newer, a set result and no armed result before
            // the model id prompt opens.
            if(a == ActionType.SHIFT_RIGHT && MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1) && changedResult != null && !isResultToChange) {
                new UserInput(p, plugin, "§d§l" + BUTTON_LORE_CUSTOM_MODEL_ID.get(),
                        BUTTON_ACTION_CUSTOM_MODEL_ID_TITLE_SUB.get(),
                        BUTTON_ACTION_EXAMPLE.get()
                ) {
                    @Override
                    public void onClose(Player player) {
                        CraftingRecipeBuildView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String s) {
                        try {
                            // Integer.parseInt rejects non-numeric input with
                            // NumberFormatException, which the catch turns into the chat message.
                            CraftingRecipeBuildView.this.changedResult.addModelId(Integer.parseInt(s));
                            CraftingRecipeBuildView.this.reopen();
                            return true;
                        } catch (NumberFormatException e) {
                            CraftingRecipeBuildView.this.p.sendMessage(CraftingRecipeBuildView.this.plugin.getPrefix() + CraftingRecipeBuildView.NOT_A_VALID_NUMBER.get());
                            return false;
                        }
                    }
                };
            }
            // Hands back the working state only when a result exists. Empty ingredient cells are
            // passed as nulls.
            if(a == ActionType.Q && changedResult != null) {
                onClose(craftingRecipe, changedResult, changedIngredients);
            }
        });
    }

    /**
     * Draws one shape cell for ingredient index 0 to 8 and binds its actions, using the same click
     * scheme as the result slot.
     */
    private void ShapeSlotButton(Button b,int index) {
        // An empty cell shows a gray pane with only the material and import hints.
        if (changedIngredients.get(index) == null) {
            b.material(XMaterial.GRAY_STAINED_GLASS_PANE)
                    .name(Animation.wave(INGREDIENT_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                    .appendLoreBeginning(BUTTON_LORE_LEFT_CLICK.get(), BUTTON_LORE_SHIFT_LEFT_CLICK.get());
        } else {
            b.stack(changedIngredients.get(index).get())
                    .appendLore(BUTTON_LORE_LEFT_CLICK.get());
            // The import hint is hidden while the result is armed, because shift-left on a cell is
            // ignored then.
            if(!isResultToChange) b.item().appendLore(BUTTON_LORE_SHIFT_LEFT_CLICK.get());
            if(XMaterial.isDamageable(changedIngredients.get(index).get().getType())) b.item().appendLore(BUTTON_LORE_RIGHT_CLICK.get());
            if(MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
                b.item().appendLore(BUTTON_LORE_SHIFT_RIGHT_CLICK.get());
            }
            b.item().appendLore(INGREDIENT_LORE_MIDDLE_CLICK.get(), INGREDIENT_LORE_PRESS_Q.get());
        }

        // Only the cell at importIndex shows the selection pane, so arming another cell moves the
        // marker.
        if(importIndex == index && isIngredientToChange && !isResultToChange) {
            // The amount is set to 1 so that the count of the stack this replaces is not shown on
            // the pane.
            b.material(XMaterial.GRAY_STAINED_GLASS_PANE)
                    .name(Animation.wave(SELECTED_FOR_IMPORT.get(), ColorPalette.MAIN, Colors.WHITE))
                    .amount(1)
                    .lore(CLICK_IMPORT_DESC1.get(), CLICK_IMPORT_DESC2.get())
                    .addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);
        }

        b.action(a -> {
            // Selecting a cell moves any earlier ingredient selection to this index, since only
            // one cell can be armed at a time. It is ignored while the result is armed.
            if(a == ActionType.SHIFT_LEFT && !isResultToChange) {
                isIngredientToChange = true;
                importIndex = index;
                return;
            }
            // A left click on the armed cell cancels its import. On any other cell it opens the
            // material picker even while a different cell stays armed.
            if(a == ActionType.LEFT) {
                if(isIngredientToChange && importIndex == index) {
                    isIngredientToChange = false;
                    return;
                }

                new MaterialPickerView(
                        p,
                        plugin,
                        INGREDIENT_ACTION_MATERIAL_PICKER_TITLE.get()
                ) {
                    @Override
                    public void onBack() {
                        CraftingRecipeBuildView.this.reopen();
                    }

                    @Override
                    public void choose(Player player, XMaterial material) {
                        // Replaces the whole ingredient at this index with the picked material,
                        // dropping its earlier amount, damage and model id.
                        CraftingRecipeBuildView.this.changedIngredients.set(index, new CustomItem(material, false));
                        CraftingRecipeBuildView.this.reopen();
                    }
                };
            }
            // Blocked while any ingredient cell is armed, not only this one.
            if(a == ActionType.MIDDLE && changedIngredients.get(index) != null && !isIngredientToChange) {
                new AmountSelectorView(p, plugin, changedIngredients.get(index).getAmount()) {
                    @Override
                    public String getTitle() {
                        return CraftingRecipeBuildView.this.changedIngredients.get(index).getName() + " > " + CraftingRecipeBuildView.AMOUNT.get();
                    }

                    @Override
                    public float getMaxValue() {
                        return 64;
                    }

                    @Override
                    public void onBack() {
                        CraftingRecipeBuildView.this.reopen();
                    }

                    @Override
                    public void onConfirm(float value) {
                        try {
                            // The int cast truncates the selector value, as it does for the
                            // result.
                            CraftingRecipeBuildView.this.changedIngredients.get(index).amount((int) value);
                            CraftingRecipeBuildView.this.reopen();
                        } catch (NumberFormatException e) {
                            p.sendMessage(plugin.getPrefix() + CraftingRecipeBuildView.NOT_A_VALID_NUMBER.get());
                        }
                    }

                    @Override
                    public String[] getConfirmButtonLore() {
                        return new String[0];
                    }
                };
            }
            // Applies only to a filled cell. The damage prompt opens only for damageable materials
            // and while no ingredient is armed.
            if(a == ActionType.RIGHT && changedIngredients.get(index) != null) {
                if(XMaterial.isDamageable(changedIngredients.get(index).getBukkitMaterial()) && !isIngredientToChange) {
                    new UserInput(p, plugin, "§d§l" + BUTTON_LORE_DURABILITY.get(),
                            BUTTON_ACTION_DURABILITY_TITLE_SUB.get(),
                            BUTTON_ACTION_EXAMPLE.get()
                    ) {
                        @Override
                        public void onClose(Player player) {
                            CraftingRecipeBuildView.this.reopen();
                        }

                        @Override
                        public boolean onResult(String s) {
                            try {
                                // Same short range as the result: values outside -32768 to 32767
                                // are rejected with the message.
                                CraftingRecipeBuildView.this.changedIngredients.get(index).setDamage(Short.parseShort(s));
                                CraftingRecipeBuildView.this.reopen();
                                return true;
                            } catch (NumberFormatException e) {
                                CraftingRecipeBuildView.this.p.sendMessage(CraftingRecipeBuildView.this.plugin.getPrefix() + CraftingRecipeBuildView.NOT_A_VALID_NUMBER.get());
                                return false;
                            }
                        }
                    };
                }
            }
            // Model id input needs a server at version 1.13 R1 or newer, a filled cell and no
            // armed ingredient.
            if(a == ActionType.SHIFT_RIGHT && MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1) && changedIngredients.get(index) != null && !isIngredientToChange) {
                new UserInput(p, plugin, "§d§l" + BUTTON_LORE_CUSTOM_MODEL_ID.get(),
                        BUTTON_ACTION_CUSTOM_MODEL_ID_TITLE_SUB.get(),
                        BUTTON_ACTION_EXAMPLE.get()
                ) {
                    @Override
                    public void onClose(Player player) {
                        CraftingRecipeBuildView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String s) {
                        try {
                            CraftingRecipeBuildView.this.changedIngredients.get(index).addModelId(Integer.parseInt(s));
                            CraftingRecipeBuildView.this.reopen();
                            return true;
                        } catch (NumberFormatException e) {
                            CraftingRecipeBuildView.this.p.sendMessage(CraftingRecipeBuildView.this.plugin.getPrefix() + CraftingRecipeBuildView.NOT_A_VALID_NUMBER.get());
                            return false;
                        }
                    }
                };
            }
            // Clears this cell to empty. importIndex and the import flags are left as they are.
            if(a == ActionType.Q) {
                changedIngredients.set(index, null);
            }
        });
    }

    // Blocks every click of this player and imports a clicked item of their own inventory into the selected slot
    @EventHandler
    public void importClick(InventoryClickEvent e) {
        // Clicks by any other player are left untouched.
        if(!e.getWhoClicked().equals(p)){
            return;
        }

        // Cancelled before the import checks, so even an import click leaves the clicked item in
        // the player's inventory.
        e.setCancelled(true);

        // Only non-empty slots of the player's own inventory can be imported. Clicks in the view
        // itself only get cancelled.
        if(e.getClickedInventory() instanceof PlayerInventory && e.getCurrentItem() != null &&
        e.getCurrentItem().getType() != Material.AIR) {
            ItemStack clicked = e.getCurrentItem();
            // Ingredient import takes priority and ends here. For example, arming table slot 5
            // sets importIndex to 4, and clicking a stack of iron then stores it at index 4.
            if(isIngredientToChange && !isResultToChange) {
                changedIngredients.set(importIndex, new CustomItem(clicked, false));
                // After an ingredient import, importIndex goes back to 0 and the flag is cleared,
                // so the next click imports nothing until a cell is armed again.
                importIndex = 0;
                isIngredientToChange = false;
                return;
            }

            // Result import runs only when no ingredient is armed. When neither flag is set, the
            // click is just cancelled.
            if(isResultToChange && !isIngredientToChange){
                // The clicked stack becomes the new result and replaces any previous one.
                changedResult = new CustomItem(clicked, false);
                isResultToChange = false;
                isIngredientToChange = false;
            }

        }

    }
}
