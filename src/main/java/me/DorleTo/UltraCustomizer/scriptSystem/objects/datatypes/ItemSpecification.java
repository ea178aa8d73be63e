/*
 * Lets scripts carry an item stack. The player selects one in an inventory picker, and the stack
 * is stored as JSON through CustomItem and rebuilt from that JSON. The stack object itself is the
 * runtime value, and its display is a fixed phrase that does not depend on the item.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.ItemPicker;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemSpecification extends DataTypeSpecification {

    private static final Phrase GET_PHRASE = Phrase.create("ItemSpecification.title", "Select Item");
    @Override
    public String getCreatePhrase() {
        return GET_PHRASE.get();
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("ItemSpecification.description", "Open Inventory to select an Item");
    @Override
    public String[] getCreateDescription() {
        return new String[] {GET_DESCRIPTION.get()};
    }

    private static final Phrase GET_DISPLAY = Phrase.create("ItemSpecification.selectedItem", "Selected Item");
    @Override
    public String getDisplay(Object param, OutcomingVariable[] otherVariables) {
        return GET_DISPLAY.get();
    }

    @Override
    public Object getAsValue(Object param, ScriptInstance instance, OutcomingVariable[] otherVariables) {
        return param;
    }

    @Override
    public String serialize(Object value) {
        // Wraps the stack in a CustomItem, with false as the second argument, and saves the JSON
        // text of its serialize result, which is the text deserialize parses back.
        return (new CustomItem((ItemStack) value, false)).serialize().toString();
    }

    @Override
    public Object deserialize(String rawValue, Folder folder) {
        // The parsed text must be a JSON object. Any other top-level JSON value fails this cast
        // with a ClassCastException.
        JsonObject jsonObject = (JsonObject) JsonParser.parseString(rawValue);
        return CustomItem.deserialize(jsonObject).get();
    }

    @Override
    public void open(Player player, UltraCustomizer instance, String placeholder, String info, OutcomingVariable[] _variables, Folder folder, Callback<Object> callback) {
        new ItemPicker(player, instance, placeholder) {
            @Override
            public void pick(ItemStack stack) {
                // The picked stack is handed to the callback as it is.
                callback.run(stack);
            }
        };
    }
}
