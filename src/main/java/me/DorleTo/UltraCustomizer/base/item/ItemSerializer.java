/*
 * Converts an ItemStack to a Base64 string and back by way of a JSON object. itemTo64 always
 * writes type, amount and damage. When the item has meta it also writes enchants and flags, plus
 * name, lore, custom model data and head owner only when present. itemFrom64 reads the same keys,
 * so the two methods must change together, and both encode the text as UTF-8.
 */
package me.DorleTo.UltraCustomizer.base.item;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonArray;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonElement;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Writes an item as Base64 text and reads it back: material, amount, damage, name, lore,
 * enchantments, item flags, custom model data and a player head's owner, as a JSON object.
 */
public class ItemSerializer {

    public static String itemTo64(ItemStack stack) {
        JsonObject json = new JsonObject();
        json.addProperty("type", stack.getType().name());
        json.addProperty("amount", stack.getAmount());
        json.addProperty("damage", stack.getDurability());

        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            if (meta.hasDisplayName()) json.addProperty("name", meta.getDisplayName());
            if (meta.hasLore()) {
                JsonArray lore = new JsonArray();
                meta.getLore().forEach(lore::add);
                json.add("lore", lore);
            }
            JsonObject enchants = new JsonObject();
            // Only the key's path is kept, so minecraft:unbreaking is stored as "unbreaking";
            // itemFrom64 reads it back under the minecraft namespace.
            meta.getEnchants().forEach((enchantment, level) -> enchants.addProperty(enchantment.getKey().getKey(), level));
            // Enchants and flags are written even when empty, because itemFrom64 reads both
            // without checking that they are present.
            json.add("enchants", enchants);
            JsonArray flags = new JsonArray();
            meta.getItemFlags().forEach(flag -> flags.add(flag.name()));
            json.add("flags", flags);
            if (meta.hasCustomModelData()) json.addProperty("modelData", meta.getCustomModelData());
            if (meta instanceof SkullMeta && ((SkullMeta) meta).hasOwner()) json.addProperty("skullOwner", ((SkullMeta) meta).getOwner());
        }
        return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @throws IOException if the text is not an item written by itemTo64
     */
    public static ItemStack itemFrom64(String base64) throws IOException {
        try {
            // Bad Base64, malformed JSON and text that is not a JSON object all throw runtime
            // exceptions here, which the catch below turns into an IOException.
            JsonObject json = JsonParser.parseString(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
            Material material = Material.getMaterial(json.get("type").getAsString());
            // An unknown material name gets its own message, since this IOException is not caught
            // by the RuntimeException handler.
            if (material == null) throw new IOException("Unknown material " + json.get("type").getAsString());

            ItemStack stack = new ItemStack(material, json.get("amount").getAsInt());
            stack.setDurability(json.get("damage").getAsShort());

            ItemMeta meta = stack.getItemMeta();
            // When the new stack has no meta, the stored name, lore, enchants, flags and other
            // meta keys are not applied.
            if (meta != null) {
                if (json.has("name")) meta.setDisplayName(json.get("name").getAsString());
                if (json.has("lore")) {
                    List<String> lore = new ArrayList<>();
                    for (JsonElement line : json.getAsJsonArray("lore")) lore.add(line.getAsString());
                    meta.setLore(lore);
                }
                for (String key : json.getAsJsonObject("enchants").keySet()) {
                    Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(key));
                    if (enchantment == null) throw new IOException("Unknown enchantment " + key);
                    // The final true allows levels above the enchantment's normal maximum, so
                    // stored levels come back unchanged.
                    meta.addEnchant(enchantment, json.getAsJsonObject("enchants").get(key).getAsInt(), true);
                }
                for (JsonElement flag : json.getAsJsonArray("flags")) meta.addItemFlags(ItemFlag.valueOf(flag.getAsString()));
                if (json.has("modelData")) meta.setCustomModelData(json.get("modelData").getAsInt());
                // The cast fails for a meta that is not a SkullMeta, which surfaces as the
                // IOException below.
                if (json.has("skullOwner")) ((SkullMeta) meta).setOwner(json.get("skullOwner").getAsString());
                // getItemMeta hands out a copy, so the changes only reach the stack once it is set
                // back.
                stack.setItemMeta(meta);
            }
            return stack;
        } catch (RuntimeException e) {
            throw new IOException("Not an item: " + base64, e);
        }
    }
}
