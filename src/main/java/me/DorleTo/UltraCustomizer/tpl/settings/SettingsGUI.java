/*
 * Base for a tabbed settings inventory of six rows: subclasses supply the panes and the back
 * action, and this class lays out one page button per pane plus the current pane's items. The pane
 * array is fetched once, on the first openGUI, and every later title and item build indexes it
 * with current, so openGUI must run before those. Clicking a page button changes current, and the
 * back button in slot 50 hands control to onBack.
 */
package me.DorleTo.UltraCustomizer.tpl.settings;

import java.util.Arrays;
import java.util.HashSet;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.animations.Animation;
import me.DorleTo.UltraCustomizer.tpl.Common;
import me.DorleTo.UltraCustomizer.tpl.gui.ActionType;
import me.DorleTo.UltraCustomizer.tpl.gui.ClickableGUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.CustomItem;
import me.DorleTo.UltraCustomizer.tpl.gui.GUI;
import me.DorleTo.UltraCustomizer.tpl.gui.GUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.guiEvents.GUIEvent;
import me.DorleTo.UltraCustomizer.tpl.translations.TBase;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

public abstract class SettingsGUI extends GUI {

    /**
     * Index into panes of the page shown; it starts at the first pane.
     */
    private int current = 0;
    private SettingsPane[] panes;

    public SettingsGUI(Player player, SpigotTechPlugin plugin) {
        super(player, plugin);
    }

    @Override
    public void openGUI() {
        if (panes == null) {
            this.panes = getPanes();
        }

        super.openGUI();
    }

    /**
     * Must return one to nine panes, the counts that have a button layout in getGUIItems.
     */
    public abstract SettingsPane[] getPanes();

    public abstract void onBack();

    private SettingsPane getCurrent() {
        return panes[current];
    }

    @Override
    public void onEvent(GUIEvent guiEvent) {

    }

    @Override
    public int getCurrentSlots() {
        return 6 * 9;
    }

    @Override
    public String getCurrentTitle() {
        return TBase.SETTINGS + " > " + getCurrent().getName();
    }

    @Override
    public GUIItem[] getGUIItems() {
        HashSet<GUIItem> items = new HashSet<>();

        // The local current is the pane object, while this.current stays the index.
        SettingsPane current = panes[this.current];

        // Top-row slot layout for the page buttons, picked by the number of panes
        int[] innerContainerSlots = Arrays.stream(new int[][]{{5}, {4, 6}, {4, 5, 6}, {3, 4, 6, 7}, {3, 4, 5, 6, 7}, {2, 3, 4, 6, 7, 8}, {2, 3, 4, 5, 6, 7, 8}, {1, 2, 3, 4, 6, 7, 8, 9}, {1, 2, 3, 4, 5, 6, 7, 8, 9}})
                .filter(c -> c.length == panes.length)
                .findFirst().get();

        int i = 0;
        for (SettingsPane pane : panes) {
            int slot = innerContainerSlots[i];
            boolean selected = i == this.current;

            CustomItem item = new CustomItem(pane.getIcon())
                    .name(Animation.wave("§b§l", "§f§l", 3, pane.getName()));

            if (selected) {
                item.lore(TBase.GUI_SETTINGS_PAGESELECTED.get().toString());
                item.addEnchantment(Enchantment.LUCK, 1).showEnchantments(false);
            } else {
                item.lore(TBase.GUI_SETTINGS_SELECTPAGE.get().toString());
            }

            // index is a final copy of i, because the loop variable changes and so can't be
            // captured by the anonymous class.
            final int index = i;

            items.add(new ClickableGUIItem(item, slot) {
                @Override
                public void onClick(Player player, ActionType type) {
                    SettingsGUI.this.current = index;
                }
            });
            i++;
        }

        items.addAll(Arrays.asList(current.getItems()));
        items.addAll(Arrays.asList(current.getAdditionalItems()));

        items.add(new ClickableGUIItem(Common.getBackButton(), 50) {
            @Override
            public void onClick(Player player, ActionType type) {
                SettingsGUI.this.onBack();
            }
        });

        return items.toArray(new GUIItem[items.size()]);
    }
}
