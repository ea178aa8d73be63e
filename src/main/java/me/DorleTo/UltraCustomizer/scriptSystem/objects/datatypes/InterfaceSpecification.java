/*
 * Lets scripts refer to a GUI of the current folder. The player picks it in a chooser, it is shown
 * by name, and it is stored as its uid. Loading looks only in the folder passed in, whereas
 * GlobalInterfaceSpecification searches every folder.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.InterfaceChooser;

import org.bukkit.entity.Player;

public class InterfaceSpecification extends DataTypeSpecification {

    private static final Phrase GET_PHRASE = Phrase.create("InterfaceSpecification.title", "Select GUI");
    @Override
    public String getCreatePhrase() {
        return GET_PHRASE.get();
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("InterfaceSpecification.description", "Select from your created GUI's");
    @Override
    public String[] getCreateDescription() {
        return new String[] {GET_DESCRIPTION.get()};
    }

    @Override
    public String getDisplay(Object param, OutcomingVariable[] otherVariables) {
        return ((Interface) param).getName();
    }

    @Override
    public Object getAsValue(Object param, ScriptInstance instance, OutcomingVariable[] otherVariables) {
        return param;
    }

    @Override
    public String serialize(Object value) {
        // Only the uid is stored, and deserialize finds the Interface object again from it.
        return ((Interface) value).getUid();
    }

    @Override
    public Object deserialize(String rawValue, Folder folder) {
        // Returns the first interface in this folder with the uid, or null when none matches, for
        // example when the stored uid belongs to a different folder.
        return folder.getInterfaces().stream().filter(i -> i.getUid().equals(rawValue)).findFirst().orElse(null);
    }

    @Override
    public void open(Player player, UltraCustomizer _instance, String placeholder, String info, OutcomingVariable[] _variables, Folder folder, Callback<Object> callback) {
        // The chooser is given the same folder that deserialize searches, and the chosen interface
        // goes to the callback unchanged.
        new InterfaceChooser(player, _instance, placeholder, folder){
            @Override
            public void onChoose(Interface object) {
                callback.run(object);
            }
        };
    }
}
