// Stand-in for the Bukkit/Spigot API (org.bukkit.enchantments.Enchantment): only the members this project calls.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** The enchantments by their 1.18 field names; each is one shared instance, found by key or by name. */
public class Enchantment implements Keyed {

    private static final Map<NamespacedKey, Enchantment> byKey = new LinkedHashMap<>();
    private static final Map<String, Enchantment> byName = new LinkedHashMap<>();

    /**
     * Only these eleven exist here, so getByKey, getByName and values miss every other vanilla
     * enchantment that a real server registers.
     */
    public static final Enchantment PROTECTION_ENVIRONMENTAL = register("protection", "PROTECTION_ENVIRONMENTAL", 4);
    public static final Enchantment DAMAGE_ALL = register("sharpness", "DAMAGE_ALL", 5);
    public static final Enchantment KNOCKBACK = register("knockback", "KNOCKBACK", 2);
    public static final Enchantment FIRE_ASPECT = register("fire_aspect", "FIRE_ASPECT", 2);
    public static final Enchantment DIG_SPEED = register("efficiency", "DIG_SPEED", 5);
    public static final Enchantment SILK_TOUCH = register("silk_touch", "SILK_TOUCH", 1);
    public static final Enchantment DURABILITY = register("unbreaking", "DURABILITY", 3);
    public static final Enchantment LOOT_BONUS_BLOCKS = register("fortune", "LOOT_BONUS_BLOCKS", 3);
    public static final Enchantment ARROW_INFINITE = register("infinity", "ARROW_INFINITE", 1);
    public static final Enchantment LUCK = register("luck_of_the_sea", "LUCK", 3);
    public static final Enchantment MENDING = register("mending", "MENDING", 1);

    private final NamespacedKey key;
    private final String name;
    private final int maxLevel;

    protected Enchantment(NamespacedKey key, String name, int maxLevel) {
        this.key = key;
        this.name = name;
        this.maxLevel = maxLevel;
    }

    private static Enchantment register(String key, String name, int maxLevel) {
        Enchantment enchantment = new Enchantment(NamespacedKey.minecraft(key), name, maxLevel);
        byKey.put(enchantment.key, enchantment);
        byName.put(name, enchantment);
        return enchantment;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    /** The legacy (field) name, e.g. "DURABILITY". */
    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getStartLevel() {
        return 1;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return byKey.get(key);
    }

    public static Enchantment getByName(String name) {
        return byName.get(name);
    }

    public static Enchantment[] values() {
        return byName.values().toArray(new Enchantment[0]);
    }

    @Override
    public String toString() {
        return "Enchantment[" + key + ", " + name + "]";
    }
}
