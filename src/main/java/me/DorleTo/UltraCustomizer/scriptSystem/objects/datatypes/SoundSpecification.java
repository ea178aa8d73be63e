/*
 * Lets scripts carry a Bukkit Sound. The player picks it in a sound picker, and it is stored as
 * text and read back with Sound.valueOf. The Sound is the runtime value, unchanged, and the
 * display text comes from Tools.getEnumName.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.SoundPicker;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundSpecification extends DataTypeSpecification {

    private static final Phrase GET_PHRASE = Phrase.create("SoundSpecification.title", "Select Sound");
    @Override
    public String getCreatePhrase() {
        return GET_PHRASE.get();
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("SoundSpecification.description", "Click to select a sound");
    @Override
    public String[] getCreateDescription() {
        return new String[] {GET_DESCRIPTION.get()};
    }

    @Override
    public String getDisplay(Object param, OutcomingVariable[] otherVariables) {
        // Casting to Sound means any other kind of value in param throws ClassCastException.
        return Tools.getEnumName(((Sound) param));
    }

    @Override
    public Object getAsValue(Object param, ScriptInstance instance, OutcomingVariable[] otherVariables) {
        return param;
    }

    @Override
    public String serialize(Object value) {
        // Saved through toString, whose output must match a constant name for Sound.valueOf to
        // load it back.
        return value.toString();
    }

    @Override
    public Object deserialize(String rawValue, Folder folder) {
        // valueOf throws IllegalArgumentException when the stored text names no Sound.
        return Sound.valueOf(rawValue);
    }

    @Override
    public void open(Player player, UltraCustomizer _instance, String _elementPlaceHolder, String _info, OutcomingVariable[] _variables, Folder folder, Callback<Object> callback) {
        // The placeholder and info are not passed on. The picker needs only the player and the
        // plugin instance.
        new SoundPicker(player, _instance) {
            @Override
            public void select(Sound sound) {
                // The selected sound goes to the callback unchanged.
                callback.run(sound);
            }
        };
    }
}
