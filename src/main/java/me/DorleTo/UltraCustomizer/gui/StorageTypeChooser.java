/*
 * Shows a 27-slot menu where a player picks local or MySQL storage, and reports the pick through
 * the abstract onChoose, which a subclass supplies. The constructor first checks for a MySQL
 * connection manager. If there is none, it calls onChoose with LOCAL at once and never opens the
 * menu. Otherwise it opens the menu, whose two buttons each call onChoose with their own type.
 */
package me.DorleTo.UltraCustomizer.gui;

import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.animations.Animation;
import me.DorleTo.UltraCustomizer.tpl.XMaterial;
import me.DorleTo.UltraCustomizer.tpl.gui.ActionType;
import me.DorleTo.UltraCustomizer.tpl.gui.ClickableGUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.CustomItem;
import me.DorleTo.UltraCustomizer.tpl.gui.GUI;
import me.DorleTo.UltraCustomizer.tpl.gui.GUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.guiEvents.GUIEvent;

import org.bukkit.entity.Player;

public abstract class StorageTypeChooser extends GUI {

    public StorageTypeChooser(Player p, UltraCustomizer plugin) {
        super(p, plugin);

        // Without a MySQL connection there is nothing to choose from
        if(plugin.getMySQLConnectionManager() == null){
            onChoose(StorageType.LOCAL);
        } else{
            openGUI();
        }
    }

    /**
     * Receives the choice either from the constructor, with no menu shown, or from a button click.
     */
    public abstract void onChoose(StorageType type);

    /**
     * Left empty because each button handles its own click through ClickableGUIItem.onClick.
     */
    @Override
    public void onEvent(GUIEvent e) {
    }

    @Override
    public int getCurrentSlots() {
        // Twenty-seven slots make three rows of nine, so slots 12 and 15 fall in the middle row.
        return 27;
    }

    @Override
    public String getCurrentTitle() {
        return "Choose a Storage Location";
    }

    @Override
    public GUIItem[] getGUIItems() {
        // Each anonymous item places a button from below in a slot and maps its click to one
        // StorageType.
        return new GUIItem[] {
                new ClickableGUIItem(getLocalButton(), 12) {

                    @Override
                    public void onClick(Player p, ActionType a) {
                        onChoose(StorageType.LOCAL);
                    }
                },
                new ClickableGUIItem(getMySQLButton(), 15) {

                    @Override
                    public void onClick(Player p, ActionType a) {
                        onChoose(StorageType.MYSQL);
                    }
                }
        };
    }

    public CustomItem getLocalButton() {
        return new CustomItem(XMaterial.PAPER)
                .name(Animation.wave("§a§l", "§f§l", 3, "Local Storage"))
                .lore("§7Click to §echoose",
                        "",
                        "§7Your folder will only be available",
                        "§7on this Server");
    }

    public CustomItem getMySQLButton() {
        return new CustomItem(XMaterial.ENDER_CHEST)
                .name(Animation.wave("§a§l", "§f§l", 3, "MySQL"))
                .lore("§7Click to §echoose",
                        "",
                        "§7Your folder will be available",
                        "§7on all your Servers with",
                        "§7MySQL enabled");
    }
}
