/*
 * Script element that sets a player's health from a player input and a number input, then passes
 * control to its one "next" connector. It accepts only values that fall within that player's own
 * maximum health. Inputs are declared by getArguments and read back by index in run, so their
 * order is shared between the two methods. A rejected value does not stop the script.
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

public class PlayerSetHealth extends Element {

    public PlayerSetHealth(UltraCustomizer ultraCustomizer) {
        super(ultraCustomizer);
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerSetHealth.name", "Set Health");

    public String getName() {
        return GET_NAME.get();
    }

    public String getInternalName() {
        return "player-sethealth";
    }

    public boolean isHidingIfNotCompatible() {
        return false;
    }

    public XMaterial getMaterial() {
        return XMaterial.RED_DYE;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("PlayerSetHealth.desc1", "Sets the amount of health that the");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("PlayerSetHealth.desc2", "player has Measured in half-hearts");

    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(),
    			GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("PlayerSetHealth.player", "Player");

    private static final Phrase GET_ARGUMENTS_HEALTH = Phrase.create("PlayerSetHealth.health", "Health");

    /**
     * run takes index 0 as the player and index 1 as the health, so this order must match it.
     */
    public Argument[] getArguments(ElementInfo caller) {
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, caller),
                new Argument("health", GET_ARGUMENTS_HEALTH.get(), DataType.NUMBER, caller)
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
        // The input must arrive as a Long, which is unboxed and then narrowed to int, so no
        // fractional health can be given. For the check, the int is widened to double: with a
        // maximum of 20.0, an input of 20 is applied and 21 is not.
        int amount = (int) (long) getArguments(caller)[1].getValue(instance);

        // Only values from 0 to the player's maximum health are applied. A null player or any other
        // value is skipped, and execution still reaches the next connector.
        if (player != null && amount <= player.getMaxHealth() && amount >= 0) player.setHealth(amount);

        getConnectors(caller)[0].run(instance);
    }
}
