/*
 * Shows a one-row menu in which a player builds a whole number, starting at 1, by stepping it up
 * or down by click-dependent amounts or by typing it in, and then hands the result to a callback.
 * The four buttons built in construct all read or write the single num field, so the value Confirm
 * sends is whatever the last step left there. The title shows the name followed by the current
 * number, such as "name > 1" for a new chooser. Confirm neither closes nor resets the menu itself;
 * what happens next is up to the callback.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class NumberChooser extends GUI {

    private final UltraCustomizer plugin;
    private final String name;

    /**
     * Current value. No lower or upper limit is applied, so stepping down from 1 with a right
     * click gives 1 - 10 = -9.
     */
    private long num;

    /**
     * Receives num, boxed as a Long, on every Confirm click, so it can run more than once for the
     * same chooser.
     */
    private final Callback<Object> callback;

    public NumberChooser(Player p, UltraCustomizer plugin, String name, Callback<Object> callback) {
        super(p, plugin);

        this.plugin = plugin;
        this.name = name;
        this.callback = callback;
        this.num = 1;
    }

    @Override
    public int getCurrentSlots() {
        // A single row of nine slots, which holds the four buttons placed by construct.
        return 9;
    }

    @Override
    public String getCurrentTitle() {
        return name + " > " + num;
    }

    @Override
    public void construct(Model m) {
        // Decrease sits to the left of Type In and Increase to its right, with Confirm in the
        // highest slot.
        m.button(3, this::RemoveButton);
        m.button(7, this::AddButton);
        m.button(5, this::TypeInButton);
        m.button(9, this::ConfirmButton);
    }

    private static final Phrase GET_REMOVE_BUTTON_TITLE = Phrase.create("NumberChooser.decrease", "Decrease" );
    private static final Phrase GET_REMOVE_BUTTON_LEFT_CLICK = Phrase.create("NumberChooser.remove.leftClick", "**Left Click** to remove **1**", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    private static final Phrase GET_REMOVE_BUTTON_RIGHT_CLICK = Phrase.create("NumberChooser.remove.rightClick", "**Right Click** to remove **10**", Colors.GRAY,Colors.AQUA,Colors.YELLOW);
    private static final Phrase GET_REMOVE_BUTTON_SHIFT_LEFT_CLICK = Phrase.create("NumberChooser.remove.shiftLeftClick", "**Shift + Left Click** to remove **100**", Colors.GRAY,Colors.AQUA,Colors.YELLOW);
    private static final Phrase GET_REMOVE_BUTTON_SHIFT_RIGHT_CLICK = Phrase.create("NumberChooser.remove.shiftRightClick", "**Shift + Right Click** to remove **1000**", Colors.GRAY,Colors.AQUA,Colors.YELLOW);
    private void RemoveButton(Button b) {
        b.material(XMaterial.OAK_BUTTON).name(Animation.wave(GET_REMOVE_BUTTON_TITLE.get(), Colors.RED, Colors.WHITE))
                .lore(GET_REMOVE_BUTTON_LEFT_CLICK.get(), GET_REMOVE_BUTTON_RIGHT_CLICK.get(), GET_REMOVE_BUTTON_SHIFT_LEFT_CLICK.get(), GET_REMOVE_BUTTON_SHIFT_RIGHT_CLICK.get());

        // Each click type subtracts a different step, and any other action type leaves num
        // unchanged. From 1, Shift + Left Click gives 1 - 100 = -99.
        b.action(type -> {
            if (type == ActionType.LEFT)
                num -= 1;
            if (type == ActionType.RIGHT)
                num -= 10;
            if (type == ActionType.SHIFT_LEFT)
                num -= 100;
            if (type == ActionType.SHIFT_RIGHT)
                num -= 1000;
        });
    }

    private static final Phrase GET_ADD_BUTTON_TITLE = Phrase.create("NumberChooser.increase", "Increase" );
    private static final Phrase GET_ADD_BUTTON_LEFT_CLICK = Phrase.create("NumberChooser.add.leftClick", "**Left Click** to add **1**", Colors.GRAY,Colors.AQUA,Colors.YELLOW);
    private static final Phrase GET_ADD_BUTTON_RIGHT_CLICK = Phrase.create("NumberChooser.add.rightClick", "**Right Click** to add **10**", Colors.GRAY,Colors.AQUA,Colors.YELLOW);
    private static final Phrase GET_ADD_BUTTON_SHIFT_LEFT_CLICK = Phrase.create("NumberChooser.add.shiftLeftClick", "**Shift + Left Click** to add **100**", Colors.GRAY,Colors.AQUA,Colors.YELLOW);
    private static final Phrase GET_ADD_BUTTON_SHIFT_RIGHT_CLICK = Phrase.create("NumberChooser.add.shiftRightClick", "**Shift + Right Click** to add **1000**", Colors.GRAY,Colors.AQUA,Colors.YELLOW);
    private void AddButton(Button b) {
        b.material(XMaterial.STONE_BUTTON).name(Animation.wave(GET_ADD_BUTTON_TITLE.get(), Colors.GREEN, Colors.WHITE))
                .lore(GET_ADD_BUTTON_LEFT_CLICK.get(), GET_ADD_BUTTON_RIGHT_CLICK.get(), GET_ADD_BUTTON_SHIFT_LEFT_CLICK.get(), GET_ADD_BUTTON_SHIFT_RIGHT_CLICK.get());

        // Mirrors the decrease action with the same steps added: from 1, Right Click gives 11 and
        // Shift + Right Click gives 1001.
        b.action(type -> {
            if (type == ActionType.LEFT)
                num += 1;
            if (type == ActionType.RIGHT)
                num += 10;
            if (type == ActionType.SHIFT_LEFT)
                num += 100;
            if (type == ActionType.SHIFT_RIGHT)
                num += 1000;
        });
    }

    private static final Phrase GET_TYPE_IN_BUTTON = Phrase.create("NumberChooser.typeIn.title", "Type In");
    private static final Phrase GET_TYPE_IN_LORE = Phrase.create("NumberChooser.typeIn.lore", "**Click** to type in a value", Colors.GRAY,Colors.AQUA);

    private static final Phrase GET_TYPE_IN_ACTION = Phrase.create("NumberChooser.typeIn.action", "Type in a value", Colors.GRAY);
    private void TypeInButton(Button b) {
        b.material(XMaterial.WRITABLE_BOOK).name(Animation.wave(GET_TYPE_IN_BUTTON.get(),
                        ColorPalette.MAIN, Colors.WHITE))
                .lore(GET_TYPE_IN_LORE.get());
        // Opens a text prompt titled with the chooser's name in aqua. Closing the prompt and
        // submitting a value both lead back to this menu through reopen.
        b.action(type -> new UserInput(p, plugin, "§b" + name, GET_TYPE_IN_ACTION.get()) {
            @Override
            public void onClose(Player p) {
                NumberChooser.this.reopen();
            }

            @Override
            public boolean onResult(String input) {
                // Input such as "250" or "-5" replaces num. Text that is not a whole number, such
                // as "2.5" or "ten", is ignored and the old value stays.
                try {
                    NumberChooser.this.num = Long.parseLong(input);
                } catch (NumberFormatException e) { }
                NumberChooser.this.reopen();
                return true;
            }
        });
    }

    private static final Phrase GET_CONFIRM_BUTTON_TITLE = Phrase.create("NumberChooser.buttonTitle", "Confirm" );
    private static final Phrase GET_CONFIRM_BUTTON_LORE = Phrase.create("NumberChooser.buttonLore", "Click to confirm", Colors.GRAY);
    private void ConfirmButton(Button b  ) {
        b.material(Material.EMERALD_BLOCK).name(Animation.fading(GET_CONFIRM_BUTTON_TITLE.get(), Colors.GREEN, Colors.WHITE))
                .lore(GET_CONFIRM_BUTTON_LORE.get());
        // Sends the value as it stands at click time and leaves num as it is.
        b.action(type -> callback.run(num));
    }
}
