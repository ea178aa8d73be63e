/*
 * Provides a 54-slot menu for choosing a float experience amount between 0 and a maximum that the
 * subclass supplies. construct lays out four remove/add pairs for the steps 1, 10, 50 and 100,
 * remove-all and add-all buttons, a typed-entry button, a confirm button and a back button. Each
 * button works out its amount from the current value at the time it is built, and a click changes
 * the shared value field. The subclass supplies the title, the maximum, the confirm lore and the
 * back and confirm callbacks. onConfirm receives the value chosen in the menu.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.furnaceRecipe;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public abstract class ExperienceSelectorView extends GUI {
    /**
     * Paired by index with removeSlots and addSlots in construct, so these four steps need four
     * slots in each of those arrays.
     */
    private final static float[] steps = new float[]{1, 10, 50, 100};
    protected final Player p;
    protected final UltraCustomizer plugin;

    /**
     * Starts at 0 and is clamped to the maximum on every construct. Subclasses can also set it,
     * since it is protected.
     */
    protected float value;

    public ExperienceSelectorView(Player p, UltraCustomizer plugin) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
        this.value = 0;
    }

    public abstract String getTitle();

    public abstract float getMaxValue();

    public abstract void onBack();

    public abstract void onConfirm(float value);

    public abstract String[] getConfirmButtonLore();

    @Override
    protected void construct(Model model) {
        // Only the upper bound is applied here, which covers a value that ended up above a maximum
        // that has since become lower.
        value = Math.min(value, getMaxValue());

        model.setTitle(getTitle());
        model.setSlots(54);

        int[] removeSlots = new int[]{12, 11, 20, 29};
        int[] addSlots = new int[]{16, 17, 26, 35};

        // i walks the slot arrays in step order: step 1 goes to slots 12 and 16, and step 100 goes
        // to slots 29 and 35.
        int i = 0;
        for (float step : steps) {
            model.button(removeSlots[i], button -> AddRemoveButton(button, false, step));
            model.button(addSlots[i], button -> AddRemoveButton(button, true, step));
            i++;
        }

        model.button(38, button -> AddRemoveMaxButton(button, false));
        model.button(44, button -> AddRemoveMaxButton(button, true));

        model.button(14, this::TypeInButton);
        model.button(32, this::ConfirmButton);

        model.button(50, button -> Common.BackButton(button, type -> onBack()));
    }

    private static final Phrase TYPE_IN_BUTTON_NAME = Phrase.create("ExpValueSelectorView.typeInButton.name", "Type in Value");
    private static final Phrase TYPE_IN_BUTTON_LORE = Phrase.create("ExpValueSelectorView.typeInButton.lore", "Click to type in an exact value", Colors.GRAY);
    private static final Phrase TYPE_IN_BUTTON_USER_INPUT_TITLE_SUB = Phrase.create("ExpValueSelectorView.typeInButton.userInput.title.sub", "Type in to set value", Colors.GRAY);
    private static final Phrase TYPE_IN_BUTTON_USER_INPUT_ACTIONBAR = Phrase.create("ExpValueSelectorView.typeInButton.userInput.actionBar", "Ex. **25** for **25 Exp**", Colors.GRAY, Colors.YELLOW, Colors.LightPink);

    private void TypeInButton(Button button) {
        button.material(XMaterial.WRITABLE_BOOK)
                .name(Animation.wave(TYPE_IN_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(TYPE_IN_BUTTON_LORE.get());

        // The dialog title shows the current maximum, e.g. a maximum of 100 gives "§d§l100.0".
        button.action(type -> new UserInput(p, plugin, "§d§l" + getMaxValue(),
                TYPE_IN_BUTTON_USER_INPUT_TITLE_SUB.get(),
                TYPE_IN_BUTTON_USER_INPUT_ACTIONBAR.get()
        ) {
            @Override
            public void onClose(Player player) {
                ExperienceSelectorView.this.reopen();
            }

            @Override
            public boolean onResult(String input) {
                try {
                    // Text that is not a number throws and is ignored, and so are infinite or NaN
                    // results, leaving the value unchanged. Only the upper bound is applied, so a
                    // typed -5 is stored and the confirm button then shows "No selected value".
                    float parsed = Float.parseFloat(input);
                    boolean isInfinite = Float.isInfinite(parsed);
                    boolean isNan = Float.isNaN(parsed);

                    if (!isInfinite && !isNan)
                        ExperienceSelectorView.this.value = Math.min(Float.parseFloat(input), ExperienceSelectorView.this.getMaxValue());
                } catch (NumberFormatException ignored) {
                }
                // Reopens in every case, so the menu is rebuilt and the step buttons are
                // recalculated from the new value.
                ExperienceSelectorView.this.reopen();
                return true;
            }
        });
    }

    private static final Phrase CONFIRM_BUTTON_REDSTONE_BLOCK_NAME = Phrase.create("ExpValueSelectorView.confirmButton.redstoneBlock.name", "No selected value");
    private static final Phrase CONFIRM_BUTTON_EMERALD_BLOCK_NAME = Phrase.create("ExpValueSelectorView.confirmButton.emeraldBlock", "Confirm");


    /**
     * A negative value gives a red block with no action. Otherwise an emerald block with the
     * subclass lore passes the value to onConfirm.
     */
    private void ConfirmButton(Button button) {
        if (value < 0) {
            button.material(XMaterial.REDSTONE_BLOCK).name(Animation.wave(CONFIRM_BUTTON_REDSTONE_BLOCK_NAME.get(), Colors.RED, Colors.WHITE));
            return;
        }
        button.material(XMaterial.EMERALD_BLOCK)
                .name(Animation.wave(CONFIRM_BUTTON_EMERALD_BLOCK_NAME.get(), Colors.Green, Colors.WHITE)).lore(getConfirmButtonLore());

        button.action(type -> {
            // The check is repeated at click time because the value can change after this button
            // was built.
            if (value < 0) return;

            onConfirm(value);
        });
    }

    private static final Phrase ADD_REMOVE_BUTTON_ADD = Phrase.create("ExpValueSelectorView.addRemoveButton.name.add", "Add");
    private static final Phrase ADD_REMOVE_BUTTON_REMOVE = Phrase.create("ExpValueSelectorView.addRemoveButton.name.remove", "Remove");

    private static final Phrase ADD_REMOVE_BUTTON_EXP = Phrase.create("ExpValueSelectorView.addRemoveButton.name.exp", "Exp", Colors.GRAY);
    private static final Phrase ADD_REMOVE_BUTTON_LORE = Phrase.create("ExpValueSelectorView.addRemoveButton.lore", "Click to %action% more", Colors.GRAY);

    private static final Phrase ADD_REMOVE_BUTTON_LORE_ADD = Phrase.create("ExpValueSelectorView.addRemoveButton.lore.add", "add", Colors.GREEN);
    private static final Phrase ADD_REMOVE_BUTTON_LORE_REMOVE = Phrase.create("ExpValueSelectorView.addRemoveButton.lore.remove", "remove", Colors.RED);

    /**
     * The amount is capped so that one click never moves the value past 0 or the maximum. With a
     * maximum of 100 and a value of 95, a step of 10 adds 5 but removes 10. An amount of 0 shows
     * air with no action.
     */
    public void AddRemoveButton(Button button, boolean add, float step) {
        float amount = add ?
                Math.min(step, getMaxValue() - value) :
                Math.min(step, value);

        if (amount == 0) {
            button.material(Material.AIR);
            return;
        }

        button.material(add ? XMaterial.STONE_BUTTON : XMaterial.OAK_BUTTON)
                .name(Animation.wave(add ? ADD_REMOVE_BUTTON_ADD.get() : ADD_REMOVE_BUTTON_REMOVE.get(), add ? Colors.Green : Colors.Red, Colors.WHITE) + " §d" + amount + " " + ADD_REMOVE_BUTTON_EXP.get())
                .lore(ADD_REMOVE_BUTTON_LORE.get().replace("%action%", (add ? ADD_REMOVE_BUTTON_LORE_ADD.get() : ADD_REMOVE_BUTTON_LORE_REMOVE.get()) + "§7"));

        // Applies the amount computed when the button was built, not a value recomputed at click
        // time.
        button.action(type -> value = add ? value + amount : value - amount);
    }

    private static final Phrase ADD_REMOVE_MAX_BUTTON_LORE = Phrase.create("ExpValueSelectorView.addRemoveMaxButton.name.lore", "Click to %action% everything", Colors.GRAY);

    public void AddRemoveMaxButton(Button button, boolean add) {
        // The amount is the whole distance to the maximum or to 0, e.g. a maximum of 100 and a
        // value of 30 give add 70 and remove 30. An amount of 0 leaves air with no action.
        float amount = add ? getMaxValue() - value : value;

        if (amount == 0) {
            button.material(XMaterial.AIR);
            return;
        }

        button.material(add ? XMaterial.STONE_PRESSURE_PLATE : XMaterial.OAK_PRESSURE_PLATE)
                .name(Animation.wave(add ? "Add" : "Remove", add ? Colors.Green : Colors.Red, Colors.WHITE) + " §f" + amount + " " + ADD_REMOVE_BUTTON_EXP.get()).lore(ADD_REMOVE_MAX_BUTTON_LORE.get().replace("%action%", (add ? ADD_REMOVE_BUTTON_LORE_ADD.get() : ADD_REMOVE_BUTTON_LORE_REMOVE.get()) + "§7"));

        button.action(type -> {
            if (add) {
                value += amount;
            } else {
                value -= amount;
            }
        });
    }
}
