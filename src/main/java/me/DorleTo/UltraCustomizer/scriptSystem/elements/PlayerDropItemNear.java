/*
 * Drops a copy of a given item stack as an item entity at a player's feet, then continues the
 * script. The player argument is read first; when it resolves to null, nothing is dropped and the
 * element still moves on to the "next" connector. The element exposes no output variables, so
 * later elements cannot reach the dropped entity.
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
import org.bukkit.inventory.ItemStack;

public class PlayerDropItemNear extends Element {

    public PlayerDropItemNear(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerDropItemNear.name", "Drop Item Near Player");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-drop-item-near";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.IRON_INGOT;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("PlayerDropItemNear.desc1", "Drop specific Item Stack near player");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("PlayerDropItemNear.desc2", "Attributes will be maintained");

    @Override
    public String[] getDescription() {
        return new String[] {
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("PlayerDropItemNear.player", "Player");
    private static final Phrase GET_ARGUMENTS_ITEM = Phrase.create("PlayerDropItemNear.item", "Item");


    @Override
    public Argument[] getArguments(ElementInfo ei) {
        // `run` relies on this order: index 0 is the player and index 1 is the item.
        return new Argument[] {
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, ei),
                new Argument("item", GET_ARGUMENTS_ITEM.get(), DataType.ITEM, ei)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo ei) {
        // Empty array, so this element registers no variables for later elements.
        return new OutcomingVariable[] {
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo ei) {
        // Single "next" connector, called unconditionally at the end of `run`.
        return new Child[] {
                new DefaultChild(ei, "next")
        };
    }

    @Override
    public void run(ElementInfo ei, ScriptInstance si) {
        Player player = (Player) getArguments(ei)[0].getValue(si);

        // Guards against an unresolved player. The item argument is only evaluated when a player
        // exists.
        if(player != null) {
            ItemStack item = (ItemStack) getArguments(ei)[1].getValue(si);
            // Uses the player's current world and location at the moment the element runs. The
            // item entity appears there rather than in the player's inventory.
            player.getWorld().dropItem(player.getLocation(), item);
        }

        // Reached whether or not an item was dropped, so a missing player never stops the script.
        getConnectors(ei)[0].run(si);
    }
}
