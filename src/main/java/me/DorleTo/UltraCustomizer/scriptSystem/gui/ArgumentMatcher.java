/*
 * Abstract six-row chest GUI where a player picks the value for one script argument. Each offered
 * outcoming variable becomes a button that links the argument to that variable. When the
 * argument's data type is specified, an extra button starts the type's creator and stores the
 * result as a static value. Both paths modify the Argument before calling onComplete, and the back
 * button at slot 50 calls onBack. Subclasses supply these two callbacks. Variable buttons start at
 * the fourth row, inside a column band that widens as the variable count grows.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import java.util.Arrays;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;

import org.bukkit.entity.Player;

public abstract class ArgumentMatcher extends GUI{

    private final Player p;
    private final UltraCustomizer plugin;

    /**
     * current is used only for its folder, which is handed to the data type's creator.
     */
    private final ElementInfo current;
    private final Argument argument;
    private final OutcomingVariable[] variables;

    public ArgumentMatcher(Player p, UltraCustomizer plugin, ElementInfo current, ElementInfo[] infos, Argument argument, OutcomingVariable[] variables) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;

        this.current = current;
        this.argument = argument;
        this.variables = variables;
    }

    /**
     * onComplete is called only after the argument has been given either a linked variable or a
     * static value.
     */
    public abstract void onComplete();
    public abstract void onBack();

    @Override
    public int getCurrentSlots() {
        // 54 slots gives slot indices 0 to 53, which bounds the placement check further down.
        return 6 * 9;
    }
    private static final Phrase GUI_TITLE = Phrase.create("ArgumentMatcher.gui.title", "Argument > %argument% > Value");
    @Override
    public String getCurrentTitle() {
        return GUI_TITLE.get().replace("%argument%", argument.getName());
    }

    private static final Phrase MODEL_LORE_CLICK = Phrase.create("ArgumentMatcher.model.lore.click", "Click to select", Colors.GRAY);
    private static final Phrase MODEL_LORE_INSERT = Phrase.create("ArgumentMatcher.model.lore.insert", "Insert this Variable as a Value", Colors.GRAY);
    private static final Phrase MODEL_LORE_CREATED = Phrase.create("ArgumentMatcher.model.lore.created", "Created by **%elementName%**", Colors.GRAY, Colors.YELLOW);
    private static final Phrase MODEL_SPECIFIED_LORE_CLICK = Phrase.create("ArgumentMatcher.model.specified.lore.click", "Click to create", Colors.Gray);
    private static final Phrase MODEL_CREATE_ARGUMENT = Phrase.create("ArgumentMatcher.model.createArgument", "Create a Value");
    @Override
    public void construct(Model model) {
        // Slot 27 is the first slot of the fourth row, so the upper rows stay free for the create
        // button.
        int i = 27;
        for(OutcomingVariable variable : variables){
            // Skip to the next slot within the column range used for this many variables, leaving the back button slot free
            if(variables.length <= 6){
                // With up to six variables only columns 4 to 6 are used, which places them in
                // slots 31, 32 and 33, then 40, 41 and 42.
                while (i % 9 < 4 || i % 9 > 6 || i == 50) {
                    i++;
                }
            }
            if(variables.length > 6 && variables.length <= 10){
                // With seven to ten variables, columns 3 to 7 are used: slots 30 to 34, then 39 to
                // 43.
                while (i % 9 < 3 || i % 9 > 7 || i == 50) {
                    i++;
                }
            }
            if(variables.length > 10){
                // Above ten variables, columns 2 to 8 are used: slots 29 to 35, 38 to 44, and 47
                // to 53 except 50.
                while (i % 9 < 2 || i % 9 > 8 || i == 50) {
                   i++;
                }
            }
            if(variables.length > 20){
                while (i % 9 < 1 || i % 9 > 8 || i == 50) {
                   i++;
                }
            }
            // A lone variable always goes to slot 32, overriding whatever the loops chose.
            if(variables.length == 1) {
                i = 32;
            }
            // Once i reaches 54 the slot lies outside the chest, so no button is placed for that
            // variable.
            if(i < 54) {
                model.button(i, button -> {
                    button.material(XMaterial.WHITE_STAINED_GLASS_PANE)
                            .name(Animation.wave(variable.getName(), ColorPalette.MAIN, Colors.WHITE) + " §f<" + Tools.getEnumName(variable.getDataType()) + ">")
                            .lore(MODEL_LORE_CLICK.get(), "", MODEL_LORE_INSERT.get(), "", MODEL_LORE_CREATED.get().replace("%elementName%", variable.getElementInfo().getElement().getName()));

                    // When the creating element defines arguments, a blank line and that element's
                    // argument info description are added to the lore.
                    if (variable.getElementInfo().getElement().getArguments(variable.getElementInfo()) != null) {
                        button.item().appendLore("");
                        Arrays.stream(variable.getElementInfo().getElement().getArgumentInfoDescription(variable.getElementInfo())).forEach(s -> button.item().appendLore(s));
                    }

                    button.action(type -> {
                        // The lambda captures the loop's own variable, so each button links the
                        // variable it displays.
                        argument.setLinkedVariable(variable.getAsVariable());
                        onComplete();
                    });
                });
                i++;
            }
        }

        // Slot 14 sits in the second row, above the variable area, and is filled only for data
        // types that can create a value.
        if(argument.getDataType().isSpecified()) {
            model.button(14, button -> {
                button.material(XMaterial.ANVIL)
                        .name(Animation.wave(argument.getDataType().getCreatePhrase(), ColorPalette.MAIN, Colors.WHITE))
                        .lore(MODEL_SPECIFIED_LORE_CLICK.get(), "");

                for (String s : argument.getDataType().getCreateDescription()) {
                    button.item().appendLore("§7" + s);
                }

                button.action(type -> {
                    // The creator receives the player, the argument's name, the available
                    // variables and the folder. Its callback stores whatever it returns as the
                    // static value and then completes.
                    argument.getDataType().create(p, plugin, argument.getName(), MODEL_CREATE_ARGUMENT.get(), variables, current.getFolder(), new Callback<Object>() {
                        @Override
                        public void run(Object data) {
                            argument.setStaticValue(data);
                            onComplete();
                        }
                    });
                });
            });
        }

        // Slot 50 is reserved for this button, which is why every layout loop skips it.
        model.button(50, button -> Common.BackButton(button, type -> onBack()));
    }
}
