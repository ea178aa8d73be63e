/*
 * Shows a four-row menu titled with the message format and lists up to seven of the message's
 * variables in slots 11 to 17. Clicking a filled slot removes a variable. An empty slot, whose
 * stack size shows its position, starts a VariableCreator. The range picked there goes to a text
 * prompt, and the typed name becomes a new Variable stored under that position before the menu
 * reopens. Subclasses decide where the back button in slot 32 leads.
 */
package me.DorleTo.UltraCustomizer.messageSystem;

import java.util.Iterator;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

public abstract class VariableList extends GUI {

    private final Player p;
    private final UltraCustomizer plugin;
    private final Message message;

    public VariableList(Player p, UltraCustomizer plugin, Message message) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
        this.message = message;
    }

    public abstract void onBack();

    @Override
    public int getCurrentSlots() {
        // Four rows of nine slots.
        return 9 * 4;
    }

    @Override
    public String getCurrentTitle() {
        return message.getMessageFormat();
    }

    @Override
    public void construct(Model m) {
        // Variables fill the slots in the order the map yields its values.
        Iterator<Variable> variables = message.getVariables().values().iterator();

        for (int i = 1; i <= 7; i++) {
            // An effectively final copy of i for use in the button lambdas.
            int position = i;

            if (variables.hasNext()) {
                Variable variable = variables.next();

                // i + 10 maps positions 1 to 7 onto slots 11 to 17.
                m.button(i + 10, b -> {
                    // The lore shows the placeholder as % plus the slot position, e.g. "%3" for
                    // the third slot.
                    b.material(XMaterial.BLUE_STAINED_GLASS).name(Animation.wave(variable.getName(), ColorPalette.MAIN, Colors.WHITE)).lore(VARIABLE_LIST_LORE_REMOVE.get(), "", VARIABLE_LIST_LORE_PLACEHOLDER.get() + " §e%" + position);
                    // The variable is removed by the slot's position.
                    b.action(a -> message.removeVariable(position));
                });
            } else {
                m.button(i + 10, b -> {
                    b.material(XMaterial.WHITE_STAINED_GLASS_PANE).name(Animation.wave(VARIABLE_LIST_ADD_VARIABLE.get(), ColorPalette.MAIN, Colors.WHITE)).lore(VARIABLE_LIST_ADD_VARIABLE_LORE.get()).amount(position);
                    // Constructing the creator starts editing at once, because its constructor
                    // closes the inventory and registers the listener.
                    b.action(a -> new VariableCreator(p, plugin, message) {
                        @Override
                        public void onSelect(int startPos, int endPos) {
                            // Outer fields are reached through VariableList.this because onClose's
                            // own parameter p shadows the field.
                            new UserInput(VariableList.this.p, VariableList.this.plugin, VARIABLE_LIST_INPUT_VARIABLE.get(), VARIABLE_LIST_INPUT_VARIABLE_SUB_TITLE.get()) {
                                @Override
                                public void onClose(Player p) {
                                    // Closing the prompt without an answer also reopens the menu.
                                    VariableList.this.reopen();
                                }

                                @Override
                                public boolean onResult(String s) {
                                    // The typed text becomes the name as entered, spanning the
                                    // range the player selected.
                                    Variable variable = new Variable(s, startPos, endPos);
                                    VariableList.this.message.addVariable(position, variable);

                                    VariableList.this.reopen();
                                    return true;
                                }
                            };
                        }
                    });
                });
            }
        }

        m.button(32, b -> Common.BackButton(b, a -> onBack()));
    }

    private static final Phrase VARIABLE_LIST_LORE_REMOVE = Phrase.create("VariableList.loreRemove", "Click to **remove**", Colors.GRAY, Colors.RED);
    private static final Phrase VARIABLE_LIST_LORE_PLACEHOLDER = Phrase.create("VariableList.lorePlaceholder", "Placeholder:", Colors.GRAY);
    private static final Phrase VARIABLE_LIST_ADD_VARIABLE = Phrase.create("VariableList.addVariable", "Add Variable");
    private static final Phrase VARIABLE_LIST_ADD_VARIABLE_LORE = Phrase.create("VariableList.addVariableLore", "Click to add Variable", Colors.GRAY);
    private static final Phrase VARIABLE_LIST_INPUT_VARIABLE = Phrase.create("VariableList.inputVariableTitle", "**Variable**", Colors.GRAY, Colors.AQUA);
    private static final Phrase VARIABLE_LIST_INPUT_VARIABLE_SUB_TITLE = Phrase.create("VariableList.inputVariableSubTitle", "Type in a name of the variable", Colors.GRAY);
}
