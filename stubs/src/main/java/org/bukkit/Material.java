// Stand-in for the Bukkit/Spigot API (org.bukkit.Material): only the constants and members this project uses.
package org.bukkit;

import java.util.Locale;

public enum Material implements Keyed {
    AIR(true, 64, 0),
    ANVIL(true, 64, 0),
    APPLE(false, 64, 0),
    ARROW(false, 64, 0),
    BARRIER(true, 64, 0),
    BLUE_STAINED_GLASS(true, 64, 0),
    BONE(false, 64, 0),
    BOOK(false, 64, 0),
    BOOKSHELF(true, 64, 0),
    CHEST(true, 64, 0),
    CHEST_MINECART(false, 1, 0),
    CLOCK(false, 64, 0),
    COMMAND_BLOCK(true, 64, 0),
    COMMAND_BLOCK_MINECART(false, 1, 0),
    COMPARATOR(true, 64, 0),
    CRAFTING_TABLE(true, 64, 0),
    DIAMOND_CHESTPLATE(false, 1, 528),
    DIAMOND_PICKAXE(false, 1, 1561),
    DIRT(true, 64, 0),
    EMERALD(false, 64, 0),
    EMERALD_BLOCK(true, 64, 0),
    ENCHANTED_BOOK(false, 1, 0),
    ENDER_CHEST(true, 64, 0),
    ENDER_EYE(false, 64, 0),
    ENDER_PEARL(false, 16, 0),
    EXPERIENCE_BOTTLE(false, 64, 0),
    FLINT_AND_STEEL(false, 1, 64),
    FURNACE(true, 64, 0),
    GOLD_INGOT(false, 64, 0),
    GRASS_BLOCK(true, 64, 0),
    GRAY_STAINED_GLASS_PANE(true, 64, 0),
    GREEN_DYE(false, 64, 0),
    GREEN_STAINED_GLASS_PANE(true, 64, 0),
    HOPPER(true, 64, 0),
    HOPPER_MINECART(false, 1, 0),
    IRON_INGOT(false, 64, 0),
    ITEM_FRAME(false, 64, 0),
    KNOWLEDGE_BOOK(false, 1, 0),
    LIME_STAINED_GLASS_PANE(true, 64, 0),
    MAGENTA_STAINED_GLASS(true, 64, 0),
    MUSIC_DISC_CHIRP(false, 1, 0),
    NAME_TAG(false, 64, 0),
    OAK_BUTTON(true, 64, 0),
    OAK_PRESSURE_PLATE(true, 64, 0),
    OAK_SIGN(true, 64, 0),
    PAPER(false, 64, 0),
    PLAYER_HEAD(true, 64, 0),
    PURPLE_STAINED_GLASS_PANE(true, 64, 0),
    REDSTONE_BLOCK(true, 64, 0),
    REDSTONE_TORCH(true, 64, 0),
    RED_DYE(false, 64, 0),
    RED_STAINED_GLASS_PANE(true, 64, 0),
    REPEATER(true, 64, 0),
    REPEATING_COMMAND_BLOCK(true, 64, 0),
    SLIME_BLOCK(true, 64, 0),
    SPONGE(true, 64, 0),
    STICKY_PISTON(true, 64, 0),
    STONE(true, 64, 0),
    STONE_BRICK_STAIRS(true, 64, 0),
    STONE_BUTTON(true, 64, 0),
    STONE_PRESSURE_PLATE(true, 64, 0),
    STONE_SLAB(true, 64, 0),
    TORCH(true, 64, 0),
    WHEAT_SEEDS(false, 64, 0),
    WHITE_STAINED_GLASS(true, 64, 0),
    WHITE_STAINED_GLASS_PANE(true, 64, 0),
    WOODEN_SWORD(false, 1, 59),
    WRITABLE_BOOK(false, 1, 0),
    WRITTEN_BOOK(false, 16, 0),
    YELLOW_STAINED_GLASS_PANE(true, 64, 0);

    private final boolean block;
    private final int maxStackSize;
    private final short maxDurability;

    Material(boolean block, int maxStackSize, int maxDurability) {
        this.block = block;
        this.maxStackSize = maxStackSize;
        this.maxDurability = (short) maxDurability;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isItem() {
        return this != AIR;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    public static Material matchMaterial(String name) {
        String filtered = name.toUpperCase(Locale.ROOT);
        if (filtered.startsWith("MINECRAFT:")) {
            filtered = filtered.substring("MINECRAFT:".length());
        }
        return getMaterial(filtered.replaceAll("\\s+", "_").replaceAll("\\W", ""));
    }
}
