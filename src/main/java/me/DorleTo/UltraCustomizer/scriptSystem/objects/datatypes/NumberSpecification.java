/*
 * Lets scripts carry a whole number as a long. The player enters it in a number chooser, it is
 * shown through Tools.getNumberString, and it is stored as decimal text. The boxed Long itself is
 * the runtime value.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.NumberChooser;

import org.bukkit.entity.Player;

public class NumberSpecification extends DataTypeSpecification {

    private static final Phrase GET_PHRASE = Phrase.create("NumberSpecification.title", "Select Number");
    @Override
    public String getCreatePhrase() {
        return GET_PHRASE.get();
    }

    @Override
    public String[] getCreateDescription() {
        // This type has no description lines, so an empty array is returned rather than null.
        return new String[0];
    }

    @Override
    public String getDisplay(Object param, OutcomingVariable[] otherVariables) {
        // The cast unboxes, so param must be a Long. Any other Number type throws
        // ClassCastException.
        return Tools.getNumberString((long) param);
    }

    @Override
    public Object getAsValue(Object param, ScriptInstance instance, OutcomingVariable[] otherVariables) {
        return param;
    }

    @Override
    public String serialize(Object value) {
        // For 42 this gives "42", which deserialize turns back into the Long 42. Text that is not
        // a decimal number, or a value outside the long range, makes Long.valueOf throw
        // NumberFormatException.
        return value + "";
    }

    @Override
    public Object deserialize(String rawValue, Folder folder) {
        return Long.valueOf(rawValue);
    }

    @Override
    public void open(Player player, UltraCustomizer instance, String elementPlaceHolder, String info, OutcomingVariable[] otherVariables, Folder folder, Callback<Object> callback) {
        new NumberChooser(player, instance, elementPlaceHolder, callback);
    }

}
