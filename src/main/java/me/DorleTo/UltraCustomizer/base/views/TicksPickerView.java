/*
 * Builds a tick count from three unit buttons and reports it through onResult when the confirm
 * button is clicked. The count lives in the field ticks, which starts at 0 for each new view and
 * is changed only by the unit buttons' actions. The confirm button reads the count when construct
 * builds it, so its look and label reflect the count at that moment.
 */
package me.DorleTo.UltraCustomizer.base.views;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

/**
 * Lets the player put together a number of ticks (20 a second) from minutes, seconds and ticks.
 * While it is 0 the confirm button shows noneText, and it only confirms 0 when noneAllowed.
 */
public abstract class TicksPickerView extends GUI {

    private final String title;
    private final String noneText;
    private final boolean noneAllowed;
    /**
     * Starts at 0 because the constructor takes no starting value. The unit actions keep it at 0
     * or above.
     */
    private long ticks;

    public TicksPickerView(Player player, SpigotTechPlugin plugin, String title, String noneText, boolean noneAllowed) {
        super(player, plugin);
        this.title = title;
        this.noneText = noneText;
        this.noneAllowed = noneAllowed;
    }

    /**
     * Receives the total in ticks, e.g. 1 minute and 5 seconds is 1200 + 100 = 1300. It receives 0
     * only when noneAllowed is true.
     */
    public abstract void onResult(long ticks);

    private static final Phrase MINUTES = Phrase.create("TicksPickerView.minutes", "Minutes");
    private static final Phrase SECONDS = Phrase.create("TicksPickerView.seconds", "Seconds");
    private static final Phrase TICKS = Phrase.create("TicksPickerView.ticks", "Ticks");

    @Override
    protected void construct(Model model) {
        model.setTitle(title);
        model.setSlots(27);

        // Unit sizes in ticks: 1200 per minute (20 × 60), 20 per second and 1 per tick.
        model.button(12, button -> UnitButton(button, MINUTES.get(), 20 * 60));
        model.button(14, button -> UnitButton(button, SECONDS.get(), 20));
        model.button(16, button -> UnitButton(button, TICKS.get(), 1));

        model.button(23, this::ConfirmButton);
    }

    private static final Phrase UNIT_LEFT_CLICK = Phrase.create("TicksPickerView.unit.leftClick", "**Left Click** to add **1**", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    private static final Phrase UNIT_RIGHT_CLICK = Phrase.create("TicksPickerView.unit.rightClick", "**Right Click** to remove **1**", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    private static final Phrase UNIT_SHIFT_LEFT_CLICK = Phrase.create("TicksPickerView.unit.shiftLeftClick", "**Shift + Left Click** to add **10**", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    private static final Phrase UNIT_SHIFT_RIGHT_CLICK = Phrase.create("TicksPickerView.unit.shiftRightClick", "**Shift + Right Click** to remove **10**", Colors.GRAY, Colors.AQUA, Colors.YELLOW);

    private void UnitButton(Button button, String name, long unitTicks) {
        button.material(XMaterial.CLOCK).name(Animation.wave(name, Colors.AQUA, Colors.WHITE))
                .lore(UNIT_LEFT_CLICK.get(), UNIT_RIGHT_CLICK.get(), UNIT_SHIFT_LEFT_CLICK.get(), UNIT_SHIFT_RIGHT_CLICK.get());

        // The ticks never go below 0.
        button.action(type -> {
            // Maps click types to steps: left +1, right -1, shift-left +10, shift-right -10. Any
            // other type gives 0, which leaves the count unchanged. On the minutes button,
            // shift-left adds 10 × 1200 = 12000 ticks.
            long steps = type == ActionType.LEFT ? 1 : type == ActionType.RIGHT ? -1 : type == ActionType.SHIFT_LEFT ? 10 : type == ActionType.SHIFT_RIGHT ? -10 : 0;
            // The clamp is applied after the multiply, so removing more than is left lands on 0.
            // For example, right-clicking seconds at 15 ticks gives max(0, 15 − 20) = 0, not −5.
            ticks = Math.max(0, ticks + steps * unitTicks);
        });
    }

    private static final Phrase CONFIRM = Phrase.create("TicksPickerView.confirm", "Confirm");
    private static final Phrase CONFIRM_LORE = Phrase.create("TicksPickerView.confirm.lore", "**Click** to confirm", Colors.GRAY, Colors.AQUA);

    private void ConfirmButton(Button button) {
        // §f is the white colour code and is added only to the formatted count. noneText is shown
        // exactly as passed in.
        String value = ticks == 0 ? noneText : "§f" + Tools.getTicksString(ticks);

        // With 0 ticks and noneAllowed false, the button is a red block named noneText and gets no
        // action, so it never calls onResult.
        if (ticks == 0 && !noneAllowed) {
            button.material(XMaterial.REDSTONE_BLOCK).name(value);
            return;
        }

        button.material(XMaterial.EMERALD_BLOCK).name(Animation.wave(CONFIRM.get(), Colors.GREEN, Colors.WHITE))
                .lore(value, "", CONFIRM_LORE.get());

        // The lambda reads ticks at click time, not the value it had when this button was built.
        button.action(type -> onResult(ticks));
    }
}
