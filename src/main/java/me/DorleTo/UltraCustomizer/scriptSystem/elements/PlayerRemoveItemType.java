/*
 * Removes from a player's inventory every stack matching a given item and reports whether any
 * match was there. The inputs are read by position from getArguments. run removes the matches,
 * registers the boolean under the "result" outcoming variable and then hands control to the single
 * "next" connector. Each run rebuilds its argument, variable and connector arrays from the
 * ElementInfo, and nothing is kept between runs.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import java.util.Arrays;
import java.util.Objects;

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

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerRemoveItemType extends Element {

    public PlayerRemoveItemType(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerRemoveItemsOfItemType.name", "Remove Items of ItemType from Player");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-remove-items-of-item-type";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.FLINT_AND_STEEL;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("PlayerRemoveItemsOfItemType.desc1", "Removes all items of a specific type");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("PlayerRemoveItemsOfItemType.desc2", "of item from the players inventory");
    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("PlayerRemoveItemsOfItemType.player", "Player");
    private static final Phrase GET_ARGUMENTS_ITEM = Phrase.create("PlayerRemoveItemsOfItemType.item", "Item");
    /**
     * run reads index 0 as the Player and index 1 as the ItemStack, so this order must stay in
     * step with those casts.
     */
    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, elementInfo),
                new Argument("item", GET_ARGUMENTS_ITEM.get(), DataType.ITEM, elementInfo)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_REMOVAL = Phrase.create("PlayerRemoveItemsOfItemType.removal", "Removal Success");
    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[]{
                new OutcomingVariable("result", GET_OUTCOMING_VARIABLES_REMOVAL.get(), DataType.BOOLEAN, elementInfo)
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // Returning here skips both the variable and the next connector, so the script stops at
        // this element. The same holds for a missing player or item below.
        if(scriptInstance == null) return;

        Player p = (Player) getArguments(elementInfo)[0].getValue(scriptInstance);
        ItemStack original = (ItemStack) getArguments(elementInfo)[1].getValue(scriptInstance);
        // Comparisons use a copy of the argument item. A null argument stays null and ends the run
        // below.
        ItemStack itemStack = original == null ? null : original.clone();

        if(p == null || itemStack == null) return;

        // One similar item is enough for true, and stack size plays no part.
        boolean has = p.getInventory().containsAtLeast(itemStack, 1);

        if (has){
            // Every non-empty slot whose stack isSimilar to the argument (same type and meta, any
            // amount) is removed. Example: with a plain argument, plain stacks of 64, 12 and 3 all
            // go, while an enchanted stack of the same type stays.
            Arrays.stream(p.getInventory().getContents())
                    .filter(Objects::nonNull)
                    .filter(item -> item.isSimilar(itemStack))
                    .forEach(item -> p.getInventory().remove(item));
        }

        // The boolean is fixed here, so "result" tells whether matches existed before removal, not
        // what is left afterwards.
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return has;
            }
        });

        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
