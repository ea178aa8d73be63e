package me.DorleTo.UltraCustomizer.base.item;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.DorleTo.UltraCustomizer.base.legacy.SkinTexture;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds an item step by step; every setter changes this item and returns it. The constructors'
 * flag says whether to hide the item's attributes, enchantments and so on (all item flags); the
 * constructors without the flag hide them.
 */
public class CustomItem {

    private final ItemStack stack;

    public CustomItem(ItemStack stack) {
        this(stack, true);
    }

    /**
     * Works on a copy of the stack, so the given stack is left as it is.
     */
    public CustomItem(ItemStack stack, boolean hideAttributes) {
        this.stack = stack.clone();
        if (hideAttributes) showAllAttributes(false);
    }

    public CustomItem(XMaterial material) {
        this(material, true);
    }

    public CustomItem(XMaterial material, boolean hideAttributes) {
        this(material.parseItem(), hideAttributes);
    }

    /**
     * Reads what serialize() wrote.
     */
    public static CustomItem deserialize(JsonObject json) {
        try {
            return new CustomItem(ItemSerializer.itemFrom64(json.get("base64").getAsString()), false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The whole item as {"base64": ...}, in the form of ItemSerializer.
     */
    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("base64", ItemSerializer.itemTo64(stack));
        return json;
    }

    /**
     * The stack itself, not a copy.
     */
    public ItemStack get() {
        return stack;
    }

    /**
     * Changes the item meta; items without meta (air) stay unchanged.
     */
    private CustomItem meta(Consumer<ItemMeta> change) {
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            change.accept(meta);
            stack.setItemMeta(meta);
        }
        return this;
    }

    public CustomItem name(String name) {
        return meta(meta -> meta.setDisplayName(name));
    }

    /**
     * The display name, or null if the item has none.
     */
    public String getName() {
        ItemMeta meta = stack.getItemMeta();
        return meta != null && meta.hasDisplayName() ? meta.getDisplayName() : null;
    }

    public CustomItem lore(String... lines) {
        return lore(Arrays.asList(lines));
    }

    public CustomItem lore(List<String> lines) {
        List<String> lore = new ArrayList<>(lines);
        return meta(meta -> meta.setLore(lore));
    }

    /**
     * A copy of the lore lines (empty if there are none); changing it does not change the item.
     */
    public List<String> getLore() {
        ItemMeta meta = stack.getItemMeta();
        return meta != null && meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
    }

    public CustomItem appendLore(String... lines) {
        return appendLore(Arrays.asList(lines));
    }

    public CustomItem appendLore(List<String> lines) {
        List<String> lore = getLore();
        lore.addAll(lines);
        return lore(lore);
    }

    /**
     * Puts the lines in front of the present lore.
     */
    public CustomItem appendLoreBeginning(String... lines) {
        List<String> lore = new ArrayList<>(Arrays.asList(lines));
        lore.addAll(getLore());
        return lore(lore);
    }

    public CustomItem amount(int amount) {
        stack.setAmount(amount);
        return this;
    }

    public int getAmount() {
        return stack.getAmount();
    }

    public CustomItem material(Material material) {
        stack.setType(material);
        return this;
    }

    public Material getBukkitMaterial() {
        return stack.getType();
    }

    /**
     * The item's material, or null if it is none of XMaterial's.
     */
    public XMaterial getMaterial() {
        return XMaterial.from(stack.getType().name()).orElse(null);
    }

    public CustomItem addEnchantment(Enchantment enchantment, int level) {
        return meta(meta -> meta.addEnchant(enchantment, level, true));
    }

    /**
     * The enchantments with their levels, or null for an item without meta.
     */
    public Map<Enchantment, Integer> getEnchants() {
        ItemMeta meta = stack.getItemMeta();
        return meta == null ? null : meta.getEnchants();
    }

    public CustomItem showEnchantments(boolean show) {
        return meta(meta -> {
            if (show) meta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
            else meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        });
    }

    /**
     * Shows or hides everything item flags can hide (attributes, enchantments ...).
     */
    public CustomItem showAllAttributes(boolean show) {
        return meta(meta -> {
            if (show) meta.removeItemFlags(ItemFlag.values());
            else meta.addItemFlags(ItemFlag.values());
        });
    }

    public CustomItem setDamage(int damage) {
        stack.setDurability((short) damage);
        return this;
    }

    /**
     * Sets the custom model data; 0 stands for none and leaves the item as it is.
     */
    public CustomItem addModelId(int modelId) {
        if (modelId == 0) return this;
        return meta(meta -> meta.setCustomModelData(modelId));
    }

    /**
     * Makes the item a player head of the owner.
     */
    public CustomItem skull(String owner) {
        if (stack.getType() != Material.PLAYER_HEAD) stack.setType(Material.PLAYER_HEAD);
        return meta(meta -> ((SkullMeta) meta).setOwner(owner));
    }

    /**
     * The owner of a player head, or null if the item is none or has no owner.
     */
    public String getSkullOwner() {
        ItemMeta meta = stack.getItemMeta();
        return meta instanceof SkullMeta && ((SkullMeta) meta).hasOwner() ? ((SkullMeta) meta).getOwner() : null;
    }

    /**
     * Shows the skin on a player head, by making its player the head's owner.
     */
    public CustomItem setSkullTexture(SkinTexture texture) {
        return skull(texture.getPlayerName());
    }

    @Override
    public CustomItem clone() {
        return new CustomItem(stack, false);
    }
}
