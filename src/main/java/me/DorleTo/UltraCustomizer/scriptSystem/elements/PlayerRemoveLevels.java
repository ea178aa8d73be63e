/*
 * Lowers a player's experience level by a number given in the script and then continues to the
 * next element. The player and the amount come from getArguments by position. run subtracts only
 * when the player has at least that many levels. No outcoming variable is defined, so later
 * elements get nothing back from it.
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

public class PlayerRemoveLevels extends Element {

    public PlayerRemoveLevels(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("RemoveLevels.name", "Remove Levels");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-remove-explevels";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.EXPERIENCE_BOTTLE;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("RemoveLevels.desc1", "Removes a specific amount");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("RemoveLevels.desc2", "of levels from a player");
    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("RemoveLevels.player", "Player");
    private static final Phrase GET_ARGUMENTS_LEVELS = Phrase.create("RemoveLevels.levels", "Levels");
    /**
     * run reads index 0 as the Player and index 1 as the level amount, so keep this order when
     * editing the array.
     */
    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, elementInfo),
                new Argument("lvl", GET_ARGUMENTS_LEVELS.get(), DataType.NUMBER, elementInfo)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        // An empty array, so this element exposes no variables.
        return new OutcomingVariable[0];
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        Player p = (Player) getArguments(elementInfo)[0].getValue(scriptInstance);
        // The NUMBER value is unboxed as a Long and then narrowed to int, so a value outside the
        // int range wraps around before the comparison below.
        int lvl = (int) ((long) getArguments(elementInfo)[1].getValue(scriptInstance));

        // A missing player or too few levels returns without touching the player and without
        // running the next connector, which stops the script here.
        if(p == null || p.getLevel() < lvl)return;

        // Example: at level 10 with lvl 3 the player ends at level 7. With lvl 12 the check above
        // returns first and the level stays 10.
        p.setLevel(p.getLevel() - lvl);
        // Reached only after a successful subtraction.
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
