/*
 * Builds a three-row menu with two fixed buttons and passes the player's answer to the subclass's
 * choose method. construct sets the title and size, then registers one builder per slot. Each
 * builder styles its button and binds its click action, so choose receives true from slot 12 and
 * false from slot 16.
 */
package me.DorleTo.UltraCustomizer.base.views;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

/**
 * Asks the player to confirm (slot 12) or cancel (slot 16) what the title names.
 */
public abstract class ConfirmationView extends GUI {

    private final String title;

    public ConfirmationView(Player player, SpigotTechPlugin plugin, String title) {
        super(player, plugin);
        this.title = title;
    }

    /**
     * Called on a click of either button. Nothing in this class closes or reopens the menu after
     * the call.
     */
    public abstract void choose(boolean confirmed);

    @Override
    protected void construct(Model model) {
        model.setTitle(title);
        // 27 slots are three rows of nine, and slots 12 and 16 both lie in the middle row.
        model.setSlots(27);

        model.button(12, button -> ChoiceButton(button, true));
        model.button(16, button -> ChoiceButton(button, false));
    }

    private static final Phrase CONFIRM = Phrase.create("ConfirmationView.confirm", "Confirm");
    private static final Phrase CANCEL = Phrase.create("ConfirmationView.cancel", "Cancel");
    private static final Phrase CONFIRM_LORE = Phrase.create("ConfirmationView.confirm.lore", "**Click** to confirm", Colors.GRAY, Colors.GREEN);
    private static final Phrase CANCEL_LORE = Phrase.create("ConfirmationView.cancel.lore", "**Click** to cancel", Colors.GRAY, Colors.RED);

    /**
     * The confirm flag picks the look and is captured by the action lambda, so each button always
     * reports its own fixed answer.
     */
    private void ChoiceButton(Button button, boolean confirm) {
        if (confirm) {
            button.material(XMaterial.EMERALD_BLOCK).name(Animation.wave(CONFIRM.get(), Colors.GREEN, Colors.WHITE)).lore(CONFIRM_LORE.get());
        } else {
            button.material(XMaterial.REDSTONE_BLOCK).name(Animation.wave(CANCEL.get(), Colors.RED, Colors.WHITE)).lore(CANCEL_LORE.get());
        }

        // The click type is ignored: left, right and shift clicks all count as the same choice.
        button.action(type -> choose(confirm));
    }
}
