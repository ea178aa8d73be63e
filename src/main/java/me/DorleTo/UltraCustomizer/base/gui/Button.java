package me.DorleTo.UltraCustomizer.base.gui;

import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * One slot of a GUI: the item shown there and the actions its clicks run. The item starts as a
 * plain paper until a material, stack or item is given.
 */
public class Button {

    private CustomItem item = new CustomItem(XMaterial.PAPER);
    private final List<Action> actions = new ArrayList<>();

    public Button material(XMaterial material) {
        // A material this server version does not have leaves the item as it is.
        material.getBukkitMaterial().ifPresent(item::material);
        return this;
    }

    public Button material(Material material) {
        item.material(material);
        return this;
    }

    public Button material(XMaterial material, int modelId) {
        material(material);
        item.addModelId(modelId);
        return this;
    }

    public Button material(Material material, int modelId) {
        material(material);
        item.addModelId(modelId);
        return this;
    }

    /**
     * Shows the stack as it is. The button works on a copy, so later changes to this button never
     * reach the given stack.
     */
    public Button stack(ItemStack stack) {
        item = new CustomItem(stack, false);
        return this;
    }

    public Button skull(String owner) {
        item.skull(owner);
        return this;
    }

    public Button name(String name) {
        item.name(name);
        return this;
    }

    /**
     * A blank name, for items that should show no name at all.
     */
    public Button name() {
        return name(" ");
    }

    public Button lore(String... lines) {
        item.lore(lines);
        return this;
    }

    public Button appendLore(String... lines) {
        item.appendLore(lines);
        return this;
    }

    public Button appendLore(List<String> lines) {
        item.appendLore(lines);
        return this;
    }

    public Button appendLoreBeginning(String... lines) {
        item.appendLoreBeginning(lines);
        return this;
    }

    public Button amount(int amount) {
        item.amount(amount);
        return this;
    }

    public Button addEnchantment(Enchantment enchantment, int level) {
        item.addEnchantment(enchantment, level);
        return this;
    }

    public void setDamage(int damage) {
        item.setDamage(damage);
    }

    public void setItem(CustomItem item) {
        this.item = item;
    }

    public CustomItem item() {
        return item;
    }

    public void action(Action action) {
        actions.add(action);
    }

    public List<Action> getActions() {
        return actions;
    }
}
