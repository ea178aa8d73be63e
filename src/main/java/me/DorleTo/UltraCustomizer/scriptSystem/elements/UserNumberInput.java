/*
 * Provides a script element that asks a player to pick a number through a NumberChooser GUI and
 * resumes the script only once a number is chosen. run reads the player and title arguments, opens
 * the chooser and returns at once. The chooser's callback later closes the player's inventory,
 * publishes the number as the "input" output and runs the "next" connector. If the player argument
 * is null or the player is offline, nothing is opened and the script does not continue past this
 * element.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.NumberChooser;

import org.bukkit.entity.Player;

public class UserNumberInput extends Element {

    /**
     * Held so that run can hand the plugin to NumberChooser.
     */
    private final UltraCustomizer plugin;

    public UserNumberInput(UltraCustomizer plugin) {
        super(plugin);
        this.plugin = plugin;
    }

    private static final Phrase GET_NAME = Phrase.create("UserNumberInput.name", "Number User Input");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "user-input-number";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.WHEAT_SEEDS;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("UserNumberInput.desc1", "Will open a Number Picker GUI");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("UserNumberInput.desc2", "for the Player to select a Number");

    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("UserNumberInput.player", "Player");
    private static final Phrase GET_ARGUMENTS_SHORT_TITLE = Phrase.create("UserNumberInput.shortTitle", "Short-Title");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // Positions are fixed: run reads index 0 as the player and index 1 as the title, so the
        // order here and there must match.
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, elementInfo),
                new Argument("title", GET_ARGUMENTS_SHORT_TITLE.get(), DataType.STRING, elementInfo)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_INPUT = Phrase.create("UserNumberInput.input", "Input");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[]{
                new OutcomingVariable("input", GET_OUTCOMING_VARIABLES_INPUT.get(), DataType.NUMBER, elementInfo),
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{new DefaultChild(elementInfo, "next")};
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // The casts assume the argument types declared above; a value of another type would throw
        // ClassCastException here.
        Player player = (Player) getArguments(elementInfo)[0].getValue(scriptInstance);
        String title = (String) getArguments(elementInfo)[1].getValue(scriptInstance);

        if (player != null && player.isOnline()) {
            // The lambda runs after the player chooses, not during run. The work below therefore
            // happens in a later call, using the elementInfo and scriptInstance captured from this
            // invocation.
            new NumberChooser(player, plugin, title, number -> {
                // The inventory is closed before continuing, so the chooser GUI is not left open
                // while the following elements run.
                player.closeInventory();

                // Registering before running the connector makes the chosen number readable by the
                // elements reached through "next".
                getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
                    @Override
                    public Object request() {
                        return number;
                    }
                });

                getConnectors(elementInfo)[0].run(scriptInstance);
            });
        }
    }
}
