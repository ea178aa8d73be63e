/*
 * Defines the text data type for script values: text is typed in chat, may refer to numbered text
 * variables, and is shown, stored and evaluated with those references kept as "[key]" tokens.
 * open() lists the text variables as %1, %2 and so on. It then turns each "%n" in the typed line
 * into "[key]" before passing the line to the callback. getDisplay() renders the tokens as gray
 * variable names for editors. getAsValue() replaces them with the variables' current values in a
 * given script instance and then translates '&' color codes. The stored form is the raw string,
 * with its '&' codes still untranslated.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import java.util.LinkedHashMap;
import java.util.Map;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Variable;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class StringSpecification extends DataTypeSpecification {

    private final static Phrase
            GET_CREATE_PHRASE = Phrase.create("StringSpecification.title", "Type in");

    @Override
    public String getCreatePhrase() {
        return GET_CREATE_PHRASE.get();
    }

    private final static Phrase GET_CREATE_DESCRIPTION1 = Phrase.create("StringSpecification.desc1", "Type in a new String optionally");

    private final static Phrase GET_CREATE_DESCRIPTION2 = Phrase.create("StringSpecification.desc2", "mixed with other Variables");

    @Override
    public String[] getCreateDescription() {
        return new String[] {
                GET_CREATE_DESCRIPTION1.get(),
                GET_CREATE_DESCRIPTION2.get()
        };
    }

    @Override
    public String getDisplay(Object object, OutcomingVariable[] variables) {
        String value = (String) object;
        for (OutcomingVariable var : variables) {
            // Each variable's label ends by restoring the color that was active before it.
            // Example: with value "&aHi [k1]" and key k1 named Player, the text before "k1" is
            // "&aHi [", whose last color is green. The token therefore becomes "[" + gray "Player"
            // + green + "]".
            String color = ChatColor.getLastColors(ChatColor.WHITE + ChatColor.translateAlternateColorCodes('&',value.split(var.getAsVariable().getKey())[0]));
            value = value.replace("[" + var.getAsVariable().getKey() + "]", "[" + ChatColor.GRAY + var.getName() + color + "]");
        }

        return ChatColor.WHITE + "\"" + value + ChatColor.WHITE + "\"";
    }

    @Override
    public Object getAsValue(Object input, ScriptInstance inst, OutcomingVariable[] variables) {
        String value = serialize(input);

        for (OutcomingVariable var : variables) {
            Variable variable = var.getAsVariable();
            variable.setInstance(inst);
            // Each variable is bound to the instance before its current value is read, and that
            // value is cast to String. Color codes are translated only afterwards in
            // deserialize(), so '&' codes inside substituted values are translated too.
            value = value.replace("[" + var.getAsVariable().getKey() + "]", (String) variable.getCurrentValue());

        }

        return deserialize(value, null);
    }

    @Override
    public String serialize(Object object) {
        return (String) object;
    }

    @Override
    public Object deserialize(String string, Folder folder) {
        return ChatColor.translateAlternateColorCodes('&', string);
    }

    private final static Phrase AVAILABLE_VARIABLE = Phrase.create("StringSpecification.variables", "Available Variables", Colors.GRAY);

    @Override
    public void open(Player player, UltraCustomizer plugin, String title, String info, OutcomingVariable[] variables, Folder folder, Callback<Object> callback) {
        // Only STRING variables are numbered, counting from 1 in array order. For variables a
        // (STRING), b (another type) and c (STRING), a is %1 and c is %2. The LinkedHashMap keeps
        // that order for the listing below.
        LinkedHashMap<Integer, OutcomingVariable> numberedVariables = new LinkedHashMap<>();

        int i = 1;
        for (OutcomingVariable outcomingVariable : variables) {
            if (outcomingVariable.getDataType() == DataType.STRING) {
                numberedVariables.put(i, outcomingVariable);
                i++;
            }
        }

        player.sendMessage(AVAILABLE_VARIABLE.get());
        for (Map.Entry<Integer, OutcomingVariable> entry : numberedVariables.entrySet()) {
            // When the element describes its argument with more than one line, the second line is
            // shown after the name as a hint.
            if (entry.getValue().getElementInfo().getElement().getArgumentInfoDescription(entry.getValue().getElementInfo()).length > 1) {
                player.sendMessage(ChatColor.GREEN + "%" + entry.getKey() + " " + ChatColor.GRAY + "- " + ChatColor.YELLOW + entry.getValue().getName() + ChatColor.GRAY + " | " + ChatColor.YELLOW + entry.getValue().getElementInfo().getElement().getArgumentInfoDescription(entry.getValue().getElementInfo())[1]);
                continue;
            }

            player.sendMessage(ChatColor.GREEN + "%" + entry.getKey() + " " + ChatColor.GRAY + "- " + ChatColor.YELLOW + entry.getValue().getName());
        }

        new UserInput(player, plugin, title, info) {

            @Override
            public void onClose(Player player) {

            }

            @Override
            public boolean onResult(String input) {

                // "%n" becomes "[key]", the same form that getDisplay() and getAsValue() look for.
                // Higher numbers go first, so "%10" is not taken as "%1" followed by a 0.
                for (int n = numberedVariables.size(); n > 0; n--) {
                    input = input.replace("%" + n,"[" + numberedVariables.get(n).getAsVariable().getKey() + "]");
                }

                callback.run(input);

                return true;
            }
        };
    }
}
