/*
 * A 45-slot menu showing the items in a player's inventory, where clicking one passes that item to
 * the subclass's pick(). The constructor collects the non-null stacks once, and construct() places
 * them as buttons.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers;

import java.util.HashMap;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public abstract class ItemPicker extends GUI {

    private String title;

    private HashMap<Integer, ItemStack> items;

    public ItemPicker(Player player, SpigotTechPlugin plugin, String title) {
        super(player, plugin);
        this.title = title;

        this.items = new HashMap<>();

        // Keys start at 1 and count only non-null stacks. Items therefore fill slots 1, 2, 3 and
        // so on with no gaps, and slot 0 stays empty.
        int i = 1;
        for (ItemStack content : player.getInventory().getContents()){
            if (content != null){
                items.put(i, content);
                i++;
            }
        }
    }

    public abstract void pick(ItemStack item);

    @Override
    public int getCurrentSlots() {
        return 45;
    }

    private final static Phrase GET_TITLE = Phrase.create("ItemPicker.title", "Choose");

    @Override
    public String getCurrentTitle() {
        return GET_TITLE.get() + ">" + title;
    }

    @Override
    public void construct(Model model) {
        items.forEach((i, item) -> model.button(i, button -> {
            button.setItem(new CustomItem(item, false));
            button.action(type -> {
                // pick() receives the stack that was collected in the constructor.
                pick(item);
            });
        }));
    }
}
