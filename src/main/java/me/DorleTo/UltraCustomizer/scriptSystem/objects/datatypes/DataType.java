/*
 * Lists the kinds of value a script element can carry and forwards each operation to the
 * DataTypeSpecification given to that constant. Constants built with null have no specification,
 * and isSpecified tells them apart. Only specified constants can use the forwarding methods,
 * because for the others these methods dereference null and throw NullPointerException.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;

import org.bukkit.entity.Player;

public enum DataType {

    /**
     * PLAYER, BOOLEAN, CANCELLABLE_EVENT, ARGUMENTS and CLICK_TYPE carry no specification, so this
     * enum cannot create them through a picker or serialize them.
     */
    PLAYER(null),
    BOOLEAN(null),
    CANCELLABLE_EVENT(null),
    BLOCK(new BlockSpecification()),
    NUMBER(new NumberSpecification()),
    ARGUMENTS(null),
    TIME(new TimeSpecification()),
    MATERIAL(new MaterialSpecification()),
    STRING(new StringSpecification()),
    INTERFACE(new InterfaceSpecification()),
    GLOBAL_INTERFACE(new GlobalInterfaceSpecification()),
    SOUND(new SoundSpecification()),
    ITEM(new ItemSpecification()),
    CRAFTING_RECIPE(new CraftingRecipeSpecification()),
    TICKS(new TicksSpecification()),
    CLICK_TYPE(null);


    /**
     * One specification instance exists per constant and is shared by every use of that constant.
     */
    private final DataTypeSpecification specification;

    DataType(DataTypeSpecification specification){
        this.specification = specification;
    }

    public String getDisplay(Object param, OutcomingVariable[] otherVariables) {
        return specification.getDisplay(param, otherVariables);
    }

    public Object getAsValue(Object param, ScriptInstance instance, OutcomingVariable[] otherVariables) {
        return specification.getAsValue(param, instance, otherVariables);
    }

    public boolean isSpecified() {
        return specification != null;
    }

    public void create(Player player, UltraCustomizer instance, String elementPlaceHolder, String info, OutcomingVariable[] otherVariables, Folder folder, Callback<Object> callback) {
        // Opens the specification's picker. The chosen value arrives later through callback, not
        // as a return value.
        specification.open(player, instance, elementPlaceHolder, info, otherVariables, folder, callback);
    }

    public String getCreatePhrase(){
        return specification.getCreatePhrase();
    }

    public String[] getCreateDescription(){
        return specification.getCreateDescription();
    }

    public String serialize(Object value) {
        return specification.serialize(value);
    }

    public Object deserialize(String rawValue, Folder folder) {
        return specification.deserialize(rawValue, folder);
    }
}
