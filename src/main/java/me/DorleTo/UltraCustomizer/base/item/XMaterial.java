package me.DorleTo.UltraCustomizer.base.item;

import java.util.Arrays;
import java.util.Optional;

import me.DorleTo.UltraCustomizer.base.legacy.Tools;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/**
 * The materials this plug-in uses. Each one stands for the Bukkit Material of the same name;
 * a server that lacks that material gives no Bukkit material for it.
 */
public enum XMaterial {
    AIR, ANVIL, APPLE, ARROW, BARRIER, BLUE_STAINED_GLASS, BONE, BOOK, BOOKSHELF, CHEST, CHEST_MINECART, CLOCK,
    COMMAND_BLOCK, COMMAND_BLOCK_MINECART, COMPARATOR, CRAFTING_TABLE, DIAMOND_PICKAXE, EMERALD, EMERALD_BLOCK,
    ENCHANTED_BOOK, ENDER_CHEST, ENDER_EYE, ENDER_PEARL, EXPERIENCE_BOTTLE, FLINT_AND_STEEL, FURNACE, GOLD_INGOT,
    GRASS_BLOCK, GRAY_STAINED_GLASS_PANE, GREEN_DYE, GREEN_STAINED_GLASS_PANE, HOPPER, HOPPER_MINECART, IRON_INGOT,
    ITEM_FRAME, KNOWLEDGE_BOOK, LIME_STAINED_GLASS_PANE, MAGENTA_STAINED_GLASS, MUSIC_DISC_CHIRP, NAME_TAG,
    OAK_BUTTON, OAK_PRESSURE_PLATE, OAK_SIGN, PAPER, PLAYER_HEAD, PURPLE_STAINED_GLASS_PANE, REDSTONE_BLOCK,
    REDSTONE_TORCH, RED_DYE, RED_STAINED_GLASS_PANE, REPEATER, REPEATING_COMMAND_BLOCK, SLIME_BLOCK, SPONGE,
    STICKY_PISTON, STONE_BRICK_STAIRS, STONE_BUTTON, STONE_PRESSURE_PLATE, STONE_SLAB, TORCH, WHEAT_SEEDS,
    WHITE_STAINED_GLASS, WHITE_STAINED_GLASS_PANE, WOODEN_SWORD, WRITABLE_BOOK, WRITTEN_BOOK, YELLOW_STAINED_GLASS_PANE;

    /**
     * The material of that name, in any case.
     */
    public static Optional<XMaterial> from(String name) {
        return Arrays.stream(values()).filter(material -> material.name().equalsIgnoreCase(name)).findFirst();
    }

    /**
     * The material of that name, or null if there is none.
     */
    public static XMaterial fromNameString(String name) {
        return from(name).orElse(null);
    }

    /**
     * The block's material, or null if it is none of these.
     */
    public static XMaterial fromBlock(Block block) {
        return from(block.getType().name()).orElse(null);
    }

    /**
     * Whether items of the material wear down with use (tools, weapons, armour ...).
     */
    public static boolean isDamageable(Material material) {
        return material.getMaxDurability() > 0;
    }

    public Optional<Material> getBukkitMaterial() {
        return Optional.ofNullable(Material.getMaterial(name()));
    }

    public Material parseMaterial() {
        return getBukkitMaterial().orElse(null);
    }

    /**
     * A new stack of one, or null if the server has no such material.
     */
    public ItemStack parseItem() {
        Material material = parseMaterial();
        return material == null ? null : new ItemStack(material);
    }

    public ItemStack getAsItemStack() {
        return parseItem();
    }

    /**
     * The name as words: CHEST_MINECART gives "Chest Minecart".
     */
    public String getHumanName() {
        return Tools.getEnumName(this);
    }

    public void setMaterialOf(Block block) {
        block.setType(parseMaterial());
    }
}
