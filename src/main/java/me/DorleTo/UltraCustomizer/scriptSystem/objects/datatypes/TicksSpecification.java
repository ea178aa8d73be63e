/*
 * Defines the ticks data type: a Long count chosen in a TicksPickerView, shown through
 * Tools.getTicksString and stored as its decimal text. The picker's result reaches the callback as
 * a boxed Long, which is the type getDisplay() and serialize() cast to. getAsValue() returns the
 * stored value as it is, since no variables are substituted into it.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.TicksPickerView;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;

import org.bukkit.entity.Player;

public class TicksSpecification extends DataTypeSpecification {

    private final static Phrase GET_CREATE_PHRASE = Phrase.create("TicksSpecification.setTicks", "Set Ticks");

    @Override
    public String getCreatePhrase() {
        return GET_CREATE_PHRASE.get();
    }

    private final static Phrase GET_CREATE_DESCRIPTION = Phrase.create("TicksSpecification.setDescription", "Click to select ticks");

    @Override
    public String[] getCreateDescription() {
        return new String[] {
                GET_CREATE_DESCRIPTION.get()
        };
    }

    @Override
    public String getDisplay(Object value, OutcomingVariable[] variables) {
        Long ticks = (Long) value;
        return Tools.getTicksString(ticks);
    }

    @Override
    public Object getAsValue(Object input, ScriptInstance script, OutcomingVariable[] variables) {
        // Variables are ignored; the value is already a Long, coming from the picker or from
        // deserialize().
        return input;
    }

    @Override
    public String serialize(Object object) {
        return ((Long) object).longValue() + "";
    }

    @Override
    public Object deserialize(String string, Folder folder) {
        // Reverses serialize(): "40" becomes 40L. Text that isn't a decimal long makes
        // Long.valueOf throw NumberFormatException.
        return Long.valueOf(string);
    }

    private final static Phrase TIME_PICKER = Phrase.create("TicksSpecification.timePicker", "Select ticks");

    @Override
    public void open(Player player, UltraCustomizer plugin, String title, String info, OutcomingVariable[] variables, Folder folder, Callback<Object> callback) {
        new TicksPickerView(player, plugin, title, TIME_PICKER.get(), false) {
            @Override
            public void onResult(long result) {
                // The long result is autoboxed to Long here.
                callback.run(result);
            }
        };
    }
}
