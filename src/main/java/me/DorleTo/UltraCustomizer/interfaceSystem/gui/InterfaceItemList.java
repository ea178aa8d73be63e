/*
 * Holds interface items in ascending layer order and derives filtered lists from them. onSlot
 * keeps the items of one slot, and onlyVisible keeps the items a player may see, filtering first
 * by permission and then by a placeholder comparison. Each filter builds a new list, which the
 * constructor sorts again. get returns the backing list itself.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.hooks.PlaceholderAPIHook;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;

import org.bukkit.OfflinePlayer;
import org.bukkit.permissions.Permissible;

public class InterfaceItemList {

    private List<InterfaceItem> items;

    public InterfaceItemList(Collection<InterfaceItem> collection) {
        // Sorting is by getLayer, ascending; the stream sort is stable, so items with equal layers
        // keep their order from the collection.
        this.items = collection.stream().sorted(Comparator.comparing(InterfaceItem::getLayer)).collect(Collectors.toList());
    }

    public InterfaceItemList onSlot(int slot) {
        return new InterfaceItemList(
                items.stream()
                        .filter(interfaceItem -> interfaceItem.getSlot() == slot)
                        .collect(Collectors.toList())
        );
    }


    public InterfaceItemList onlyVisible(Permissible player){
        return new InterfaceItemList(
                items.stream()
                        .filter(interfaceItem -> {
                            // Items without a permission pass this step; the others need the
                            // player to hold that permission.
                            if (interfaceItem.hasPermission()) {
                                return player.hasPermission(interfaceItem.getPermission());
                            }
                            return true;
                        }).filter(interfaceItem -> {
                    // The comparison string picks the test, and any value other than the five
                    // cases hides the item. Within each case, an item that lacks a placeholder or
                    // a comparison is still shown.
                    switch (interfaceItem.getPlaceholderComparison()) {
                        case "=":
                            if (interfaceItem.hasPlaceholder() && interfaceItem.hasPlaceholderComparison()) {
                                // The Permissible is cast to OfflinePlayer so placeholders can be
                                // resolved for that player; onlyVisible needs a player object that
                                // is both.
                                String text = PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getPlaceholder());

                                // The text match ignores case, and only the required value goes
                                // through Text.color, so color codes in it are translated before
                                // the comparison.
                                return text.equalsIgnoreCase(Text.color(PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getRequiredPlaceholderEqualValue())));
                            }
                            return true;
                        case ">":
                            if (interfaceItem.hasPlaceholder() && interfaceItem.hasPlaceholderComparison()) {
                                String text = PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getPlaceholder());

                                // The numeric cases need both resolved strings to parse as
                                // doubles, otherwise parseDouble throws NumberFormatException.
                                // Example: a placeholder resolving to 12 with a required value of
                                // 10 passes, since 12.0 > 10.0.
                                return Double.parseDouble(text) > Double.parseDouble(PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getRequiredPlaceholderEqualValue()));
                            }
                            return true;
                        case "<":
                            if (interfaceItem.hasPlaceholder() && interfaceItem.hasPlaceholderComparison()) {
                                String text = PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getPlaceholder());

                                return Double.parseDouble(text) < Double.parseDouble(PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getRequiredPlaceholderEqualValue()));
                            }
                            return true;
                        case ">=":
                            if (interfaceItem.hasPlaceholder() && interfaceItem.hasPlaceholderComparison()) {
                                String text = PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getPlaceholder());

                                return Double.parseDouble(text) >= Double.parseDouble(PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getRequiredPlaceholderEqualValue()));
                            }
                            return true;
                        case "<=":
                            if (interfaceItem.hasPlaceholder() && interfaceItem.hasPlaceholderComparison()) {
                                String text = PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getPlaceholder());

                                return Double.parseDouble(text) <= Double.parseDouble(PlaceholderAPIHook.replace((OfflinePlayer) player, interfaceItem.getRequiredPlaceholderEqualValue()));
                            }
                            return true;
                        default:
                            return false;
                    }
                })
                        .collect(Collectors.toList())
        );
    }

    public List<InterfaceItem> get() {return items;}
}
