/*
 * Adds a stack of a chosen material to a player's inventory, then continues the script. run reads
 * the player, material and amount arguments by position. Material and amount are read only when a
 * player is present, and an amount of zero or below is raised to one. The "next" connector runs
 * after the if, so the script goes on even when nothing was given.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerGiveMaterial extends Element {

    public PlayerGiveMaterial(UltraCustomizer customizer) {
        super(customizer);
    }

    @Override
    public String getName() {
        return "Give Material";
    }

    @Override
    public String getInternalName() {
        return "player-give-material";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.IRON_INGOT;
    }

    @Override
    public String[] getDescription() {
        return new String[] {"Give a player a specific item", "with a specific amount"};
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        // run reads these by index, 0 as Player, 1 as XMaterial and 2 as a number, so the order
        // here and there must agree.
        return new Argument[] {new Argument("player", "Player", DataType.PLAYER, info),
                new Argument("material", "Material", DataType.MATERIAL, info),
                new Argument("amount", "Amount", DataType.NUMBER, info)};
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[0];
    }

    @Override
    public Child[] getConnectors(ElementInfo info) {
        return new Child[]{new DefaultChild(info, "next")};
    }

    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        Player player = (Player) getArguments(info)[0].getValue(instance);

        // With no player, the material and amount are never read and no item is built.
        if(player != null) {
            XMaterial material = (XMaterial) getArguments(info)[1].getValue(instance);

            ItemStack item = material.parseItem();

            // The cast to long unboxes the argument, so it must hold a Long. The cast to int then
            // keeps only the low 32 bits: 4294967297 becomes 1.
            int amount = (int) (long) getArguments(info)[2].getValue(instance);
            // Zero or a negative amount, such as -5, becomes 1, so a present player always gets at
            // least one item.
            if(amount <= 0) {
                amount = 1;
            }

            item.setAmount(amount);

            // addItem returns the items that did not fit in the inventory; the result is not used,
            // so any overflow is not given.
            player.getInventory().addItem(item);
        }

        // Outside the if, so it runs whether or not a player was present.
        getConnectors(info)[0].run(instance);
    }
}
