/*
 * Shows an Interface as an inventory GUI for one player, taking the slot count and title from the
 * Interface. Each slot shows the first item left after the slot and player filters. That item's
 * name, lore and skull owner are resolved for that player, using PlaceholderAPI when it is
 * enabled. Clicks and closing are forwarded as InterfaceButtonClick and InterfaceClose events
 * through the Bukkit plugin manager.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import java.util.List;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.legacy.SkinTexture;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.hooks.PlaceholderAPIHook;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceButtonClick;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceClose;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class InterfaceViewer extends GUI {

    private final Player p;
    private final Interface gui;

    public InterfaceViewer(Player p, UltraCustomizer plugin, Interface iface) {
        super(p, plugin);
        this.p = p;
        this.gui = iface;
    }

    @Override
    public int getCurrentSlots() {
        return gui.getSlots();
    }

    @Override
    public String getCurrentTitle() {
        // Placeholders are replaced before & codes are translated, so codes inside placeholder
        // values also become colors.
        if (PlaceholderAPIHook.isEnabled()) return ChatColor.translateAlternateColorCodes('&', PlaceholderAPIHook.replace(p, gui.getTitle()));
        return ChatColor.translateAlternateColorCodes('&', gui.getTitle());
    }

    @Override
    public void onClose() {
        Bukkit.getPluginManager().callEvent(new InterfaceClose(p, gui));
    }

    @Override
    public void construct(Model model) {
        InterfaceItemList itemList = gui.getItems();

        // Slots run from 1 up to and including getSlots(). A slot with no remaining item gets no
        // button, and a slot with several items shows only the first.
        for (int i = 1; i <= gui.getSlots(); i++) {
            List<InterfaceItem> visibleItems = itemList.onSlot(i).onlyVisible(p).get();

            if(visibleItems.size() == 0) {
                continue;
            }

            InterfaceItem item = visibleItems.get(0);
            model.button(i, b -> {
                b.setItem(item.getItem().clone());

                // A name that is null, empty or the text "null" in any case falls back to
                // "&bUnnamed Item". The fallback is written onto the stored item and then copied
                // to the button.
                if(item.getItem().getName() != null && !(item.getItem().getName().isEmpty()) && !(item.getItem().getName().equalsIgnoreCase("null"))) {
                    b.item().name(Text.color(item.getItem().getName()));
                } else {
                    item.getItem().name("&bUnnamed Item");
                    b.item().name(Text.color(item.getItem().getName()));
                }

                b.item().addModelId(item.getModelId());

                b.item().setDamage(item.getDamage());

                if(item.getGlow())
                    b.item().addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);

                // The enchantment display and the attribute display both follow the single
                // getShowAttributes flag.
                b.item().showEnchantments(item.getShowAttributes());
                b.item().showAllAttributes(item.getShowAttributes());

                /*
                 * Checks if the item is a player head and if it is, it will replace the placeholder with the player's name
                 */

                if (b.item().getSkullOwner() != null) {
                    if(b.item().getSkullOwner().equalsIgnoreCase("{Player}")){
                        b.item().skull(PlaceholderAPIHook.replace(p, p.getName()));
                    }else if(item.getItem().getSkullOwner().contains("{%") && item.getItem().getSkullOwner().contains("%}") && PlaceholderAPIHook.isEnabled()){
                        // Strips every brace, so {%player_name%} becomes %player_name%, which is
                        // then replaced for the viewer. Without PlaceholderAPI, such owners fall
                        // through to the SkinTexture lookup.
                        String placeholder = item.getItem().getSkullOwner().replace("{", "").replace("}", "");
                        b.item().skull(PlaceholderAPIHook.replace(p, placeholder));
                    }else{
                        b.item().setSkullTexture(SkinTexture.fromMojangAPI(b.item().getSkullOwner()));
                    }
                }

                /*
                 * Replaces PlaceholderAPI placeholders in the item's name and lore
                 */

                if (PlaceholderAPIHook.isEnabled()) {
                    b.item().name(PlaceholderAPIHook.replace(p, b.item().getName()));
                    b.item().lore(b.item().getLore().stream().map(line -> PlaceholderAPIHook.replace(p, line)).collect(Collectors.toList()));
                }


                // The captured item and the click type t go with the event, so listeners know what
                // was clicked and how.
                b.action(t -> Bukkit.getPluginManager().callEvent(new InterfaceButtonClick(p, item, t)));
            });
        }
    }
}
