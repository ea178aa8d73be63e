/*
 * Abstract six-row inventory screen that lets a player choose an amount between zero and a maximum
 * supplied by the subclass. construct first clamps the shared value field to getMaxValue, then
 * lays out four pairs of remove/add step buttons, remove-all and add-all plates, a type-in book, a
 * confirm block and a back button. Every button reads or writes that one value field: the step and
 * max buttons work out their delta from it when they are built, and the type-in prompt overwrites
 * it and then reopens the view. Subclasses supply the title, the maximum, extra confirm lore and
 * the back and confirm handlers.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui;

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

public abstract class AmountSelectorView extends GUI {

    /**
     * Step sizes, matched by index to the slot arrays in construct: the i-th step uses minuses[i]
     * and plusses[i], so all three arrays must keep the same length and order.
     */
    private static final float[] steps = new float[] {1F, 10F, 50F, 100F};

    /**
     * Held as a float but always shown through an int cast, so a value of 12.7 is displayed as 12.
     */
    protected float value;
    protected final Player p;
    protected final UltraCustomizer plugin;

    public AmountSelectorView(Player p, UltraCustomizer plugin, float value) {
        super(p, plugin);

        this.p = p;
        this.plugin = plugin;
        this.value = value;
    }

    public abstract String getTitle();

    public abstract float getMaxValue();

    public abstract void onBack();

    public abstract void onConfirm(float value);

    public abstract String[] getConfirmButtonLore();

    @Override
    protected void construct(Model model) {
        // Caps the starting value, or one changed since the last build, before anything is drawn;
        // with a max of 64, a starting value of 100 becomes 64.
        value = Math.min(value, getMaxValue());

        model.setTitle(getTitle() + " > " + (int)value);
        model.setSlots(9 * 6);

        // Step 1 sits next to the type-in book at slot 14 (slots 12 and 16), and the larger steps
        // move outward and then down a column on each side.
        int[] minuses = new int[] {12, 11, 20, 29};
        int[] plusses = new int[] {16, 17, 26, 35};

        int i = 0;
        // Each iteration has its own step variable, so every lambda captures its own step size.
        for(float step : steps) {
            int removeSlot = minuses[i];
            int addSlot = plusses[i];

            model.button(removeSlot, b -> AddRemoveButton(b, false, step));
            model.button(addSlot, b -> AddRemoveButton(b, true, step));
            i++;
        }

        model.button(38, b -> AddRemoveMaxButton(b, false));
        model.button(44, b -> AddRemoveMaxButton(b, true));

        model.button(14, this::TypeInButton);
        model.button(32, this::ConfirmButton);

        model.button(50, b -> Common.BackButton(b, type -> onBack()));
    }

    private static final Phrase TYPE_IN_BUTTON_NAME = Phrase.create("AmountSelectorView.typeInButton.name", "Type in Amount");
    private static final Phrase TYPE_IN_BUTTON_LORE = Phrase.create("AmountSelectorView.typeInButton.lore", "Click to type in an exact amount", Colors.GRAY);
    private static final Phrase TYPE_IN_BUTTON_LORE_MAX_VALUE = Phrase.create("AmountSelectorView.typeInButton.lore.maxValue", "Max Value: %value%");
    private static final Phrase TYPE_IN_BUTTON_USER_INPUT_TITLE_SUB = Phrase.create("AmountSelectorView.typeInButton.userInput.title.sub", "Type in to set amount", Colors.GRAY);
    private static final Phrase TYPE_IN_BUTTON_USER_INPUT_ACTIONBAR = Phrase.create("AmountSelectorView.typeInButton.userInput.actionBar", "Ex. **25** or **64**", Colors.GRAY, Colors.YELLOW, Colors.YELLOW);

    private void TypeInButton(Button b) {
        b.material(XMaterial.WRITABLE_BOOK)
                .name(Animation.wave(TYPE_IN_BUTTON_NAME.get(), Colors.GOLD, Colors.YELLOW, Colors.WHITE))
                .lore(TYPE_IN_BUTTON_LORE.get());

        // The prompt title shows the maximum. The view is reopened both when the prompt closes and
        // after a result, so the player always lands back on the selector.
        b.action(type -> new UserInput(p, plugin, "§d§l" + TYPE_IN_BUTTON_LORE_MAX_VALUE.get().replace("%value%", "§7" + getMaxValue()), TYPE_IN_BUTTON_USER_INPUT_TITLE_SUB.get(), TYPE_IN_BUTTON_USER_INPUT_ACTIONBAR.get()) {
            @Override
            public void onClose(Player player) {
                AmountSelectorView.this.reopen();
            }

            @Override
            public boolean onResult(String input) {
                try {
                    float parsed = Float.parseFloat(input);

                    // Only finite numbers are taken, and they are capped at the maximum: with a
                    // max of 64, input 200 sets 64. NaN or Infinity leaves value unchanged.
                    if(!Float.isInfinite(parsed) && !Float.isNaN(parsed))
                        value = Math.min(Float.parseFloat(input), getMaxValue());
                } catch (NumberFormatException ex) {}

                // Text that fails to parse is swallowed by the catch above, so the view reopens
                // still showing the old amount.
                AmountSelectorView.this.reopen();
                return true;
            }
        });
    }

    private static final Phrase CONFIRM_BUTTON_REDSTONE_BLOCK_NAME = Phrase.create("AmountSelectorView.confirmButton.redstoneBlock.name", "No selected Amount");
    private static final Phrase CONFIRM_BUTTON_EMERALD_BLOCK_NAME = Phrase.create("AmountSelectorView.confirmButton.emeraldBlock", "Confirm");
    private static final Phrase CONFIRM_BUTTON_EMERALD_BLOCK_LORE_SELECTED_AMOUNT = Phrase.create("AmountSelectorView.confirmButton.emeraldBlock.lore.selectedAmount", "Selected Amount: %amount%", Colors.GRAY);

    private void ConfirmButton(Button b) {
        // Exactly zero shows a red block with no action attached, so nothing can be confirmed from
        // this state.
        if(value == 0) {
            b.material(XMaterial.REDSTONE_BLOCK)
                    .name(Animation.wave(CONFIRM_BUTTON_REDSTONE_BLOCK_NAME.get(), Colors.RED, Colors.WHITE));
            return;
        }

        b.material(XMaterial.EMERALD_BLOCK)
                .name(Animation.wave(CONFIRM_BUTTON_EMERALD_BLOCK_NAME.get(), Colors.Green, Colors.WHITE))
                .lore(CONFIRM_BUTTON_EMERALD_BLOCK_LORE_SELECTED_AMOUNT.get().replace("%amount%", "§e" + (int)value));

        // Lore lines from the subclass are placed after the selected-amount line.
        b.item().appendLore(getConfirmButtonLore());

        b.action(type -> {
            // This reads the live field at click time and also rejects negative values, which the
            // zero check above lets through.
            if(value <= 0)
                return;

            onConfirm(value);
        });
    }

    private static final Phrase ADD_REMOVE_BUTTON_ADD = Phrase.create("AmountSelectorView.addRemoveButton.name.add", "Add");
    private static final Phrase ADD_REMOVE_BUTTON_REMOVE = Phrase.create("AmountSelectorView.addRemoveButton.name.remove", "Remove");
    private static final Phrase ADD_REMOVE_BUTTON_ADD_AMOUNT = Phrase.create("AmountSelectorView.addRemoveButton.add.name.amount", "to amount", Colors.GRAY);
    private static final Phrase ADD_REMOVE_BUTTON_REMOVE_AMOUNT = Phrase.create("AmountSelectorView.addRemoveButton.remove.name.amount", "from amount", Colors.GRAY);
    private static final Phrase ADD_REMOVE_BUTTON_LORE = Phrase.create("AmountSelectorView.addRemoveButton.lore", "Click to %action% more", Colors.GRAY);
    private static final Phrase ADD_REMOVE_BUTTON_LORE_ADD = Phrase.create("AmountSelectorView.addRemoveButton.lore.add", "add", Colors.GREEN);
    private static final Phrase ADD_REMOVE_BUTTON_LORE_REMOVE = Phrase.create("AmountSelectorView.addRemoveButton.lore.remove", "remove", Colors.RED);

    public void AddRemoveButton(Button b, boolean add, float by) {
        // The step is limited by the room left. With max 64 and value 60, the +50 button adds only
        // 4; with value 3, the -10 button removes only 3. This keeps a value that starts inside
        // the range from being pushed outside it.
        float amount = add ? Math.min(by, getMaxValue() - value) : Math.min(by, value);

        // When nothing can be moved (the value is already at 0 for remove, or at the max for add),
        // the slot is set to air and gets no action.
        if(amount == 0) {
            b.material(Material.AIR);
            return;
        }

        b.material(add ? XMaterial.STONE_BUTTON : XMaterial.OAK_BUTTON)
                .name(Animation.wave( add ? ADD_REMOVE_BUTTON_ADD.get() : ADD_REMOVE_BUTTON_REMOVE.get(), add ? Colors.Green : Colors.Red, Colors.WHITE) + " §f" + (int)amount + " " + (add ? ADD_REMOVE_BUTTON_ADD_AMOUNT.get() : ADD_REMOVE_BUTTON_REMOVE_AMOUNT.get()))
                .lore(ADD_REMOVE_BUTTON_LORE.get().replace("%action%", (add ? ADD_REMOVE_BUTTON_LORE_ADD.get() : ADD_REMOVE_BUTTON_LORE_REMOVE.get()) + "§7"));

        // amount was fixed when the button was built, so a click applies that captured delta to
        // whatever value holds at that moment.
        b.action(type -> value = add ? value + amount : value - amount);
    }

    private static final Phrase ADD_REMOVE_MAX_BUTTON_LORE = Phrase.create("AmountSelectorView.addRemoveMaxButton.name.lore", "Click to %action% everything", Colors.GRAY);

    public void AddRemoveMaxButton(Button b, boolean add) {
        // Add-all moves by the distance to the maximum and remove-all by the whole value; for
        // example, value 20 with max 64 gives +44 and -20.
        float amount = add ? getMaxValue() - value : value;

        if(amount == 0) {
            b.material(XMaterial.AIR);
            return;
        }

        b.material(add ? XMaterial.STONE_PRESSURE_PLATE : XMaterial.OAK_PRESSURE_PLATE)
                .name(Animation.wave( add ? ADD_REMOVE_BUTTON_ADD.get() : ADD_REMOVE_BUTTON_REMOVE.get(), add ? Colors.Green : Colors.Red, Colors.WHITE) + " §f" + (int)amount + " " + (add ? ADD_REMOVE_BUTTON_ADD_AMOUNT.get() : ADD_REMOVE_BUTTON_REMOVE_AMOUNT.get()))
                .lore(ADD_REMOVE_MAX_BUTTON_LORE.get().replace("%action%", (add ? ADD_REMOVE_BUTTON_LORE_ADD.get() : ADD_REMOVE_BUTTON_LORE_REMOVE.get()) + "§7"));

        // As with the step buttons, the captured amount is applied to the current field, not
        // recomputed.
        b.action(type -> {
            if(add)
                value += amount;
            else
                value -= amount;
        });
    }
}
