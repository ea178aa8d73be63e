/*
 * Lets the player change the order of the items stacked on one GUI slot by grabbing one entry and
 * then clicking another to swap their layers. On construction it renumbers the stack's layers to
 * 1, 2, 3 and so on in their current order, so every item has a distinct layer to swap. The
 * selected field carries the grab from one click to the next and decides how each entry is
 * labelled. A swap saves the item's folder, and getObjects sorts the stack by layer again for
 * display.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;

import org.bukkit.entity.Player;

public abstract class ButtonStackReorderView extends PageableGUI<InterfaceItem> {

    /**
     * The grabbed item, or null when nothing is grabbed.
     */
    private InterfaceItem selected;
    private InterfaceItem item;

    public ButtonStackReorderView(Player p, UltraCustomizer plugin, InterfaceItem item) {
        super(p, plugin);
        this.item = item;


        // Example: items with layers 2, 5, 5 in that order become 1, 2, 3, so no two items share a
        // layer and a swap always changes the order.
        int layer = 1;
        for (InterfaceItem i : item.getGui().getItems().onSlot(item.getSlot()).get()) {
            i.setLayer(layer);
            layer++;
        }
    }

    private static final Phrase
            ENTRY_DESELECT_ACTION = Phrase.create("ButtonStackReorderView.entry.deselectAction", "**Left Click** to **deselect** this interfaceItem", Colors.GRAY, Colors.AQUA, Colors.RED),
            ENTRY_SWAP_ACTION = Phrase.create("ButtonStackReorderView.entry.swapAction", "**Left Click** to swap with **%interfaceItem%**", Colors.GRAY, Colors.AQUA, Colors.YELLOW),
            ENTRY_GRAB_ACTION = Phrase.create("ButtonStackReorderView.entry.grabAction", "**Left Click** to **grab** this interfaceItem", Colors.GRAY, Colors.AQUA, Colors.GREEN);


    @Override
    public void construct(Button button, InterfaceItem object) {
        button
                .material(object.getItem().getMaterial(), object.getModelId())
                .name(object.getItem().getName())
                .amount(object.getItem().getAmount())
                .appendLore(object.getItem().getLore())
                .setDamage(object.getDamage());

        if(object.getItem().getEnchants() != null)
            object.getItem().getEnchants().forEach((e, l) -> button.item().addEnchantment(e, l));

        if(object.getGlow()) button.item().addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);

        button.item().showEnchantments(object.getShowAttributes());
        button.item().showAllAttributes(object.getShowAttributes());

        // The grabbed entry glows and offers deselect, every other entry offers a swap naming the
        // grabbed item, and with nothing grabbed each entry offers grab.
        if (selected != null) {
            if (selected.equals(object)) {
                button.item().appendLore(ENTRY_DESELECT_ACTION.get());
                button.item().addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);
            } else {
                button.item().appendLoreBeginning(
                        ENTRY_SWAP_ACTION.get().replace("%interfaceItem%", selected.getItem().getName()),
                        ""
                );
            }
        } else {
            button.item().appendLoreBeginning(
                    ENTRY_GRAB_ACTION.get(),
                    ""
            );
        }

        button.action(type -> {
            // Second click: on a different entry the two layers are exchanged, e.g. grabbed layer
            // 1 and clicked layer 3 become 3 and 1; clicking the grabbed entry again only
            // deselects. The selection is cleared in both cases.
            if (selected != null) {
                if (!selected.equals(object)) {
                    int previousLayer = selected.getLayer();
                    selected.setLayer(object.getLayer());
                    object.setLayer(previousLayer);

                    // Only a swap triggers a save; grabbing and deselecting change nothing stored.
                    item.getFolder().save(item.getGui());
                }

                selected = null;
            } else {
                // First click grabs; the labels reflect it the next time the entries are
                // constructed.
                selected = object;
            }
        });
    }

    @Override
    public InterfaceItem[] getObjects() {
        return item.getGui().getItems().onSlot(item.getSlot()).get().toArray(new InterfaceItem[0]);
    }

    private static final Phrase
        TITLE = Phrase.create("ButtonStackReorderView.title", "InterfaceItem Sorting");

    @Override
    public String getTitle() {
        return TITLE.get();
    }

    @Override
    public SearchFeature<InterfaceItem> getSearch() {
        return null;
    }
}
