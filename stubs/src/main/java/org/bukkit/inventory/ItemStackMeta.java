// Stand-in for the Bukkit/Spigot API: the ItemMeta that ItemStack hands out (the server's item factory in real Bukkit).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** Display name, lore, custom model data, enchantments, flags and unbreakable state of an item. */
class ItemStackMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchantments;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;

    /** A fresh, empty meta fitting the material (null for AIR). */
    static ItemStackMeta forType(Material type) {
        if (type == null || type == Material.AIR) {
            return null;
        }
        // Only PLAYER_HEAD gets its own kind of meta here, and every other material gets the plain
        // one. Bukkit hands out a specific meta type for many more materials, such as books,
        // potions, leather armour and banners.
        return type == Material.PLAYER_HEAD ? new ItemStackSkullMeta() : new ItemStackMeta();
    }

    /** A copy of any meta, of the kind that fits the material. */
    static ItemStackMeta copyOf(ItemMeta source, Material type) {
        ItemStackMeta meta = forType(type);
        if (meta == null || source == null) {
            return meta;
        }
        meta.displayName = source.hasDisplayName() ? source.getDisplayName() : null;
        meta.lore = source.hasLore() ? new ArrayList<>(source.getLore()) : null;
        meta.customModelData = source.hasCustomModelData() ? source.getCustomModelData() : null;
        meta.enchantments = source.hasEnchants() ? new LinkedHashMap<>(source.getEnchants()) : null;
        meta.flags.addAll(source.getItemFlags());
        meta.unbreakable = source.isUnbreakable();
        if (meta instanceof SkullMeta && source instanceof SkullMeta && ((SkullMeta) source).hasOwner()) {
            ((SkullMeta) meta).setOwner(((SkullMeta) source).getOwner());
        }
        return meta;
    }

    boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && !hasEnchants() && flags.isEmpty() && !unbreakable;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) {
            throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        }
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    @Override
    public boolean hasEnchants() {
        return enchantments != null && !enchantments.isEmpty();
    }

    @Override
    public boolean hasEnchant(Enchantment ench) {
        return hasEnchants() && enchantments.containsKey(ench);
    }

    @Override
    public int getEnchantLevel(Enchantment ench) {
        Integer level = hasEnchants() ? enchantments.get(ench) : null;
        return level == null ? 0 : level;
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return hasEnchants() ? Collections.unmodifiableMap(new LinkedHashMap<>(enchantments)) : Collections.emptyMap();
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (enchantments == null) {
            enchantments = new LinkedHashMap<>();
        }
        if (ignoreLevelRestriction || level >= ench.getStartLevel() && level <= ench.getMaxLevel()) {
            Integer old = enchantments.put(ench, level);
            return old == null || old != level;
        }
        return false;
    }

    @Override
    public boolean removeEnchant(Enchantment ench) {
        return hasEnchants() && enchantments.remove(ench) != null;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    @Override
    public void removeItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            flags.remove(flag);
        }
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return Collections.unmodifiableSet(EnumSet.copyOf(flags));
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public ItemStackMeta clone() {
        try {
            ItemStackMeta clone = (ItemStackMeta) super.clone();
            clone.lore = lore == null ? null : new ArrayList<>(lore);
            clone.enchantments = enchantments == null ? null : new LinkedHashMap<>(enchantments);
            clone.flags = EnumSet.copyOf(flags);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("meta-type", "UNSPECIFIC");
        if (displayName != null) {
            result.put("display-name", displayName);
        }
        if (lore != null) {
            result.put("lore", new ArrayList<>(lore));
        }
        if (customModelData != null) {
            result.put("custom-model-data", customModelData);
        }
        if (hasEnchants()) {
            Map<String, Object> enchants = new LinkedHashMap<>();
            for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                enchants.put(entry.getKey().getName(), entry.getValue());
            }
            result.put("enchants", enchants);
        }
        if (!flags.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (ItemFlag flag : flags) {
                names.add(flag.name());
            }
            result.put("ItemFlags", names);
        }
        if (unbreakable) {
            result.put("Unbreakable", true);
        }
        return result;
    }

    /** Reads the map written by {@link #serialize()}. */
    static ItemStackMeta deserialize(Map<String, ?> args) {
        ItemStackMeta meta = "SKULL".equals(args.get("meta-type")) ? new ItemStackSkullMeta() : new ItemStackMeta();
        meta.displayName = (String) args.get("display-name");
        if (args.get("lore") instanceof List) {
            meta.lore = new ArrayList<>();
            for (Object line : (List<?>) args.get("lore")) {
                meta.lore.add(String.valueOf(line));
            }
        }
        if (args.get("custom-model-data") instanceof Number) {
            meta.customModelData = ((Number) args.get("custom-model-data")).intValue();
        }
        if (args.get("enchants") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) args.get("enchants")).entrySet()) {
                Enchantment enchantment = Enchantment.getByName(entry.getKey().toString());
                if (enchantment != null && entry.getValue() instanceof Number) {
                    meta.addEnchant(enchantment, ((Number) entry.getValue()).intValue(), true);
                }
            }
        }
        if (args.get("ItemFlags") instanceof List) {
            for (Object flag : (List<?>) args.get("ItemFlags")) {
                // An unknown flag name makes ItemFlag.valueOf throw IllegalArgumentException and
                // aborts the whole read. Bukkit skips such names and goes on loading the rest of
                // the meta.
                meta.flags.add(ItemFlag.valueOf(flag.toString()));
            }
        }
        meta.unbreakable = Boolean.TRUE.equals(args.get("Unbreakable"));
        if (meta instanceof ItemStackSkullMeta && args.get("skull-owner") != null) {
            ((ItemStackSkullMeta) meta).setOwner(args.get("skull-owner").toString());
        }
        return meta;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ItemStackMeta o = (ItemStackMeta) obj;
        return Objects.equals(displayName, o.displayName) && Objects.equals(lore, o.lore)
                && Objects.equals(customModelData, o.customModelData) && getEnchants().equals(o.getEnchants())
                && flags.equals(o.flags) && unbreakable == o.unbreakable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, getEnchants(), flags, unbreakable);
    }

    @Override
    public String toString() {
        return "ItemMeta" + serialize();
    }
}
