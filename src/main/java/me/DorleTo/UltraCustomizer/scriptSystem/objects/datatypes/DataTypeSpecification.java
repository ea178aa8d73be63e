/*
 * Defines what a specified DataType must supply: the label and description for its create button,
 * a display text, the runtime value, a text form for storage and loading, and a picker that
 * reports the chosen value through a callback. deserialize must read exactly the text that
 * serialize writes, and it receives the folder so that types stored by reference can be looked up.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;

import org.bukkit.entity.Player;

public abstract class DataTypeSpecification {

    public abstract String getCreatePhrase();

    public abstract String[] getCreateDescription();

    public abstract String getDisplay(Object param, OutcomingVariable[] otherVariables);

    public abstract Object getAsValue(Object param, ScriptInstance instance, OutcomingVariable[] otherVariables);

    public abstract String serialize(Object value);

    public abstract Object deserialize(String rawValue, Folder folder);

    public abstract void open(Player player, UltraCustomizer instance, String elementPlaceHolder, String info, OutcomingVariable[] otherVariables, Folder folder, Callback<Object> callback);
}
