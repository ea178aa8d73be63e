/*
 * Lets scripts refer to a GUI from any folder, not only the current one. The player picks it in a
 * chooser, it is shown by name, and it is stored by uid. Loading searches the interfaces of every
 * folder of the running plugin and ignores the folder it is given.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.GlobalInterfaceChooser;

import org.bukkit.entity.Player;

public class GlobalInterfaceSpecification extends DataTypeSpecification {

    private static final Phrase GET_PHRASE = Phrase.create("GlobalInterfaceSpecification.title", "Select GUI");
    @Override
    public String getCreatePhrase() {
        return GET_PHRASE.get();
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("GlobalInterfaceSpecification.description", "Select from in all Folders created GUI's");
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
        // Only the uid is stored, so the interface is looked up again on load. If two folders held
        // the same uid, the one in the earlier folder would be returned.
        return ((Interface) value).getUid();
    }

    @Override
    public Object deserialize(String rawValue, Folder folder) {
        List<Interface> interfaces = new ArrayList<>();
        // Gathers all interfaces into one list first, in folder order, so findFirst returns the
        // match from the earliest folder. The result is null when no folder has the uid.
        UltraCustomizer.getInstance().getFolders().forEach(fe -> interfaces.addAll(fe.getInterfaces()));

        return interfaces.stream().filter(i -> i.getUid().equals(rawValue)).findFirst().orElse(null);
    }

    @Override
    public void open(Player player, UltraCustomizer _instance, String placeholder, String info, OutcomingVariable[] _variables, Folder folder, Callback<Object> callback) {
        new GlobalInterfaceChooser(player, _instance, placeholder){
            @Override
            public void onChoose(Interface object) {
                // The chosen interface goes to the callback unchanged.
                callback.run(object);
            }
        };
    }
}
