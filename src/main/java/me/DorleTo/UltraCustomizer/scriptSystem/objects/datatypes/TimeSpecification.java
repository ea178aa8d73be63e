/*
 * Defines the time data type: a Long number of seconds chosen in a TimePickerView, rendered with
 * Tools.getTimeString in seconds and stored as decimal text. The picker hands its long result to
 * the callback as a boxed Long, the type getDisplay() and serialize() cast to. getAsValue() passes
 * the value through without touching any variables.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import java.util.concurrent.TimeUnit;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.TimePickerView;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;

import org.bukkit.entity.Player;

public class TimeSpecification extends DataTypeSpecification {

    private final static Phrase GET_CREATE_PHRASE = Phrase.create("TimeSpecification.setTime", "Set Time");

    @Override
    public String getCreatePhrase() {
        return GET_CREATE_PHRASE.get();
    }

    private final static Phrase GET_CREATE_DESCRIPTION = Phrase.create("TimeSpecification.getDescription", "Click to select time");

    @Override
    public String[] getCreateDescription() {
        return new String[] {
                GET_CREATE_DESCRIPTION.get()
        };
    }

    @Override
    public String getDisplay(Object object, OutcomingVariable[] variables) {
        Long seconds = (Long) object;
        // The value is read as seconds. A stored value that isn't a Long fails the cast with
        // ClassCastException.
        return Tools.getTimeString(seconds.longValue(), TimeUnit.SECONDS, 2);
    }

    @Override
    public Object getAsValue(Object input, ScriptInstance inst, OutcomingVariable[] variables) {
        return input;
    }

    @Override
    public String serialize(Object object) {
        return ((Long) object).longValue() + "";
    }

    @Override
    public Object deserialize(String string, Folder folder) {
        // Reverses serialize(): "3600" becomes 3600L. Non-numeric text makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(string);
    }

    private final static Phrase TIME_PICKER = Phrase.create("TimeSpecification.timePicker", "Select a time");

    @Override
    public void open(Player player, UltraCustomizer plugin, String title, String info, OutcomingVariable[] variables, Folder folder, Callback<Object> callback) {
        new TimePickerView(player, plugin, title, TIME_PICKER.get(), false, 0L) {
            @Override
            public void onResult(long result) {
                // Autoboxing turns the long into the Long that the other methods expect.
                callback.run(result);
            }
        };
    }
}
