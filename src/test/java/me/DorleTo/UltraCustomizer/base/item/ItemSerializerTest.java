/*
 * Round-trips a named, lored stack of 7 gold ingots through ItemSerializer's Base64 text form and
 * checks type, amount, display name and lore. It also checks that a Base64 text not made by
 * itemTo64 is refused with an IOException.
 */
package me.DorleTo.UltraCustomizer.base.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class ItemSerializerTest {

    @Test
    void anItemComesBackWithNameLoreAndAmount() throws IOException {
        ItemStack stack = new ItemStack(Material.GOLD_INGOT, 7);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName("§bShiny");
        meta.setLore(List.of("§7first", "second"));
        stack.setItemMeta(meta);

        // The comparisons use the raw § strings, so colour codes in name and lore must come back
        // unchanged.
        ItemStack back = ItemSerializer.itemFrom64(ItemSerializer.itemTo64(stack));

        assertEquals(Material.GOLD_INGOT, back.getType());
        assertEquals(7, back.getAmount());
        assertEquals("§bShiny", back.getItemMeta().getDisplayName());
        assertEquals(List.of("§7first", "second"), back.getItemMeta().getLore());
    }

    @Test
    void textThatIsNoItemIsRefused() {
        assertThrows(IOException.class, () -> ItemSerializer.itemFrom64("bm8gaXRlbQ=="));
    }
}
