/*
 * Lets scripts carry a material. The player chooses one in a material list view, and the choice is
 * stored as its enum constant name and read back with XMaterial.valueOf. The material itself is
 * the runtime value.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.MaterialPickerView;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;

import org.bukkit.entity.Player;

public class MaterialSpecification extends DataTypeSpecification {

    private static final Phrase GET_PHRASE = Phrase.create("MaterialSpecification.title", "Select Material");
    @Override
    public String getCreatePhrase() {
        return GET_PHRASE.get();
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("MaterialSpecification.description", "Select a Material from the List");
    @Override
    public String[] getCreateDescription() {
        return new String[] {GET_DESCRIPTION.get()};
    }

    @Override
    public String getDisplay(Object param, OutcomingVariable[] otherVariables) {
        // Accepts any enum, because the cast is to Enum and not to XMaterial.
        return Tools.getEnumName(((Enum) param));
    }

    @Override
    public Object getAsValue(Object param, ScriptInstance instance, OutcomingVariable[] otherVariables) {
        return param;
    }

    @Override
    public String serialize(Object value) {
        // Stores the enum constant name, so a constant named STONE becomes "STONE", which is the
        // exact text valueOf needs.
        return ((Enum) value).name();
    }

    @Override
    public Object deserialize(String rawValue, Folder folder) {
        // valueOf throws IllegalArgumentException when no XMaterial constant has that name, so the
        // text must be an unchanged result of serialize.
        return XMaterial.valueOf(rawValue);
    }

    @Override
    public void open(Player player, UltraCustomizer _instance, String placeholder, String info, OutcomingVariable[] _variables, Folder folder, Callback<Object> callback) {
        // With no back button and an empty onBack, choosing a material is the only path to the
        // callback.
        new MaterialPickerView(player, _instance, placeholder) {
            @Override
            public void choose(Player player, XMaterial material) {
                callback.run(material);
            }

            @Override
            public void onBack() {}

            @Override
            public boolean hasBackButton() {
                return false;
            }
        };
    }

}
