/*
 * Puts an item stack into a player's inventory and reports how many items did not fit. The
 * leftover count is computed eagerly while `run` executes and stored in a one-element array. A
 * `DataRequester` then returns that fixed number as the "notAddedItems" variable. When the player
 * is null, nothing is given, the count stays 0, and the script still continues through "next".
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import java.util.HashMap;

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

public class PlayerGiveItem extends Element {

    public PlayerGiveItem(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("GiveItem.name", "Give Item");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-give-item";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.IRON_INGOT;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("GiveItem.desc1", "Give a player a specific Item Stack");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("GiveItem.desc2", "Attributes will be maintained");

    @Override
    public String[] getDescription() {
        return new String[] {
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("GiveItem.player", "Player");
    private static final Phrase GET_ARGUMENTS_ITEM = Phrase.create("GiveItem.item", "Item");


    @Override
    public Argument[] getArguments(ElementInfo ei) {
        // Index order used by `run`: 0 is the player, 1 is the item.
        return new Argument[] {
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, ei),
                new Argument("item", GET_ARGUMENTS_ITEM.get(), DataType.ITEM, ei)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_NOT_ADDED_ITEMS = Phrase.create("GiveItem.notAddedItems", "Not Added Items");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo ei) {
        // Numeric output that downstream elements can test, e.g. to drop or refund items that did
        // not fit.
        return new OutcomingVariable[] {
                new OutcomingVariable("notAddedItems",
                        GET_OUTCOMING_VARIABLES_NOT_ADDED_ITEMS.get(),
                        DataType.NUMBER, ei)
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo ei) {
        return new Child[] {
                new DefaultChild(ei, "next")
        };
    }

    @Override
    public void run(ElementInfo ei, ScriptInstance si) {
        Player player = (Player) getArguments(ei)[0].getValue(si);

        // A one-element array lets the anonymous requester below read a value assigned inside the
        // `if` block, which a plain local would not allow because captured locals must be
        // effectively final.
        int[] notAddedItems = new int[] { 0 };

        if(player != null) {
            ItemStack item = (ItemStack) getArguments(ei)[1].getValue(si);
            // `addItem` returns the stacks it could not place, keyed by argument index. An empty
            // map means everything fit.
            HashMap<Integer, ItemStack> tooManyItems = player.getInventory().addItem(item);
            // Sums leftover amounts across every returned stack. For example, giving 70 items when
            // only 64 fit leaves one stack of 6, so the count is 6.
            notAddedItems[0] = tooManyItems.values().stream().mapToInt(ItemStack::getAmount).sum();
        }


        getOutcomingVariables(ei)[0].register(si, new DataRequester() {
            @Override
            public Object request() {
                // Returned as a `long`. The value is fixed at give time, so later inventory
                // changes do not alter it.
                return (long) notAddedItems[0];
            }
        });

        // Called after registration and regardless of a missing player, so the script always
        // proceeds.
        getConnectors(ei)[0].run(si);
    }
}
