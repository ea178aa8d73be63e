package me.DorleTo.UltraCustomizer.base.item;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

/**
 * The enchantments this plug-in uses, by their Minecraft key, which stays the same across
 * versions while Bukkit's field names change.
 */
public enum XEnchantment {
    UNBREAKING("unbreaking");

    private final String key;

    XEnchantment(String key) {
        this.key = key;
    }

    public Enchantment getEnchant() {
        return Enchantment.getByKey(NamespacedKey.minecraft(key));
    }
}
