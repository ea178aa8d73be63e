/*
 * Builds a duration in seconds from four unit buttons and reports it through onResult when the
 * confirm button is clicked. The value lives in the field time, which is seeded by the constructor
 * and changed only by the unit actions, each adding or removing whole units. construct puts the
 * unit buttons in the middle row of a 27-slot menu and the confirm button below them. The confirm
 * button's look depends on whether time is 0 when it is built.
 */
package me.DorleTo.UltraCustomizer.base.views;

import java.util.concurrent.TimeUnit;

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
 * Lets the player put together a time in seconds from days, hours, minutes and seconds. While the
 * time is 0 the confirm button shows noneText, and it only confirms a time of 0 when noneAllowed.
 */
public abstract class TimePickerView extends GUI {

    private final String title;
    private final String noneText;
    private final boolean noneAllowed;
    /**
     * Seconds, kept at 0 or above by the unit actions. The constructor stores its starting value
     * unchecked, so a negative start stays as it is until the first click clamps it.
     */
    private long time;

    /**
     * time is the starting value in seconds; for example, 3600 opens the picker at one hour.
     */
    public TimePickerView(Player player, SpigotTechPlugin plugin, String title, String noneText, boolean noneAllowed, long time) {
        super(player, plugin);
        this.title = title;
        this.noneText = noneText;
        this.noneAllowed = noneAllowed;
        this.time = time;
    }

    /**
     * The chosen time in seconds.
     */
    public abstract void onResult(long time);

    private static final Phrase DAYS = Phrase.create("TimePickerView.days", "Days");
    private static final Phrase HOURS = Phrase.create("TimePickerView.hours", "Hours");
    private static final Phrase MINUTES = Phrase.create("TimePickerView.minutes", "Minutes");
    private static final Phrase SECONDS = Phrase.create("TimePickerView.seconds", "Seconds");

    @Override
    protected void construct(Model model) {
        model.setTitle(title);
        model.setSlots(27);

        // Unit sizes from TimeUnit: 86400 seconds per day, 3600 per hour, 60 per minute and 1 for
        // the seconds button.
        model.button(11, button -> UnitButton(button, DAYS.get(), TimeUnit.DAYS.toSeconds(1)));
        model.button(13, button -> UnitButton(button, HOURS.get(), TimeUnit.HOURS.toSeconds(1)));
        model.button(15, button -> UnitButton(button, MINUTES.get(), TimeUnit.MINUTES.toSeconds(1)));
        model.button(17, button -> UnitButton(button, SECONDS.get(), 1));

        model.button(23, this::ConfirmButton);
    }

    private static final Phrase UNIT_LEFT_CLICK = Phrase.create("TimePickerView.unit.leftClick", "**Left Click** to add **1**", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    private static final Phrase UNIT_RIGHT_CLICK = Phrase.create("TimePickerView.unit.rightClick", "**Right Click** to remove **1**", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    private static final Phrase UNIT_SHIFT_LEFT_CLICK = Phrase.create("TimePickerView.unit.shiftLeftClick", "**Shift + Left Click** to add **10**", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    private static final Phrase UNIT_SHIFT_RIGHT_CLICK = Phrase.create("TimePickerView.unit.shiftRightClick", "**Shift + Right Click** to remove **10**", Colors.GRAY, Colors.AQUA, Colors.YELLOW);

    private void UnitButton(Button button, String name, long seconds) {
        button.material(XMaterial.CLOCK).name(Animation.wave(name, Colors.AQUA, Colors.WHITE))
                .lore(UNIT_LEFT_CLICK.get(), UNIT_RIGHT_CLICK.get(), UNIT_SHIFT_LEFT_CLICK.get(), UNIT_SHIFT_RIGHT_CLICK.get());

        // The time never goes below 0.
        button.action(type -> {
            // Same step mapping as the ticks picker: left +1, right -1, shift-left +10,
            // shift-right -10, and any other type 0. Shift-left on hours adds 10 × 3600 = 36000
            // seconds.
            long steps = type == ActionType.LEFT ? 1 : type == ActionType.RIGHT ? -1 : type == ActionType.SHIFT_LEFT ? 10 : type == ActionType.SHIFT_RIGHT ? -10 : 0;
            // Clamped after the change. For example, right-clicking days at 5000 seconds gives
            // max(0, 5000 − 86400) = 0.
            time = Math.max(0, time + steps * seconds);
        });
    }

    private static final Phrase CONFIRM = Phrase.create("TimePickerView.confirm", "Confirm");
    private static final Phrase CONFIRM_LORE = Phrase.create("TimePickerView.confirm.lore", "**Click** to confirm", Colors.GRAY, Colors.AQUA);

    private void ConfirmButton(Button button) {
        // Tools.getTimeString is told the value is in seconds, and §f makes the result white.
        // noneText is shown exactly as passed in.
        String value = time == 0 ? noneText : "§f" + Tools.getTimeString(time, TimeUnit.SECONDS);

        // With time 0 and noneAllowed false, the button is a red block named noneText with no
        // action set, so it never calls onResult.
        if (time == 0 && !noneAllowed) {
            button.material(XMaterial.REDSTONE_BLOCK).name(value);
            return;
        }

        button.material(XMaterial.EMERALD_BLOCK).name(Animation.wave(CONFIRM.get(), Colors.GREEN, Colors.WHITE))
                .lore(value, "", CONFIRM_LORE.get());

        // The lambda reads time when clicked, not when this button was built.
        button.action(type -> onResult(time));
    }
}
