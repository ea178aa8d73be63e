/*
 * Script element that sets a player's food level from a player input and a number input, then
 * always continues to its single "next" connector. getArguments declares the inputs in a fixed
 * order, and run reads them back by index, so the two methods must stay in step. getConnectors
 * supplies the one outgoing path, and run follows it whether or not the value was applied. Display
 * strings come from Phrase entries read on each call.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.entity.Player;

public class PlayerSetFood extends Element {

    public PlayerSetFood(UltraCustomizer ultraCustomizer) {
        super(ultraCustomizer);
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerSetFood.name", "Set Food");

    public String getName() {
        return GET_NAME.get();
    }

    public String getInternalName() {
        return "player-setfood";
    }

    public boolean isHidingIfNotCompatible() {
        return false;
    }

    public XMaterial getMaterial() {
        return XMaterial.GREEN_DYE;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("PlayerSetFood.desc1", "Sets the food-level of the");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("PlayerSetFood.desc2", "player 20 is the max amount");

    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(),
    			GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("PlayerSetFood.player", "Player");

    private static final Phrase GET_ARGUMENTS_FOOD_LEVEL = Phrase.create("PlayerSetFood.foodLevel", "Food Level");

    /**
     * Index 0 is the player and index 1 the food level. run reads them by these positions, so
     * reordering here changes which value run gets.
     */
    public Argument[] getArguments(ElementInfo caller) {
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, caller),
                new Argument("food", GET_ARGUMENTS_FOOD_LEVEL.get(), DataType.NUMBER, caller)
        };
    }

    public OutcomingVariable[] getOutcomingVariables(ElementInfo caller) {
        return new OutcomingVariable[]{
        };
    }

    public Child[] getConnectors(ElementInfo caller) {
        return new Child[]{
            new DefaultChild(caller, "next")
        };
    }

    public void run(ElementInfo caller, ScriptInstance instance) {
        Player player = (Player) getArguments(caller)[0].getValue(instance);
        // The stored value must be a Long. The cast unboxes it and then narrows it to int, so
        // another number type or a null value throws here before any range check.
        int amount = (int) (long) getArguments(caller)[1].getValue(instance);

        // Only 0 to 20 inclusive is applied. For example, 25 or -1 leaves the food level
        // unchanged, and the script still goes on below.
        if (player != null && amount <= 20 && amount >= 0) player.setFoodLevel(amount);

        getConnectors(caller)[0].run(instance);
    }
}
