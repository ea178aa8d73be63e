/*
 * Script element that replaces a player's motion with a vector built from three number inputs,
 * then continues through its single "next" connector. getArguments lists the player and then the
 * x, y and z components. run reads them back by the same indices, builds a Bukkit Vector from them
 * and applies it.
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
import org.bukkit.util.Vector;

public class PlayerSetVelocity extends Element {

    public PlayerSetVelocity(UltraCustomizer ultraCustomizer) {
        super(ultraCustomizer);
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerSetVelocity.name", "Set Velocity");

    public String getName() {
        return GET_NAME.get();
    }

    public String getInternalName() {
        return "player-set-velocity";
    }

    public boolean isHidingIfNotCompatible() {
        return true;
    }

    public XMaterial getMaterial() {
        return XMaterial.SLIME_BLOCK;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("PlayerSetVelocity.desc1", "Will throw the player");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("PlayerSetVelocity.desc2", "based on a specific vector");

    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(),
    			GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_THROWN_PLAYER = Phrase.create("PlayerSetVelocity.thrownPlayer", "Thrown Player");

    private static final Phrase GET_ARGUMENTS_X_AXIS = Phrase.create("PlayerSetVelocity.xAxis", "X Axis");

    private static final Phrase GET_ARGUMENTS_Y_AXIS = Phrase.create("PlayerSetVelocity.yAxis", "Y Axis");

    private static final Phrase GET_ARGUMENTS_Z_AXIS = Phrase.create("PlayerSetVelocity.zAxis", "Z Axis");

    /**
     * run reads positions 1 to 3 as x, y and z. Swapping two entries here would swap those axes in
     * the thrown direction.
     */
    public Argument[] getArguments(ElementInfo caller) {
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_THROWN_PLAYER.get(), DataType.PLAYER, caller),
                new Argument("x", GET_ARGUMENTS_X_AXIS.get(), DataType.NUMBER, caller),
                new Argument("y", GET_ARGUMENTS_Y_AXIS.get(), DataType.NUMBER, caller),
                new Argument("z", GET_ARGUMENTS_Z_AXIS.get(), DataType.NUMBER, caller)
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

    /**
     * All four values are fetched before the null check. A missing number, or one not stored as a
     * Long, therefore throws even when no player was given.
     */
    public void run(ElementInfo caller, ScriptInstance instance) {
        Player player = (Player) getArguments(caller)[0].getValue(instance);
        // Each component is unboxed from a Long and narrowed to int, so only whole-number speeds
        // reach the Vector. For example, inputs 0, 1, 0 give the vector (0, 1, 0), which points
        // straight up.
        int x = (int) (long) getArguments(caller)[1].getValue(instance);
        int y = (int) (long) getArguments(caller)[2].getValue(instance);
        int z = (int) (long) getArguments(caller)[3].getValue(instance);

        // setVelocity replaces the player's current motion rather than adding to it. A missing
        // player is skipped, and the script carries on.
        if (player != null) player.setVelocity(new Vector(x, y, z));

        getConnectors(caller)[0].run(instance);
    }
}
