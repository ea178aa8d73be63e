/*
 * Builds the plugin's settings screen for one player, offering a single MySQL pane created from
 * this screen and the plugin. Going back opens the Overview screen for the same player.
 */
package me.DorleTo.UltraCustomizer.settings;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.gui.Overview;
import me.DorleTo.UltraCustomizer.tpl.settings.MySQLPane;
import me.DorleTo.UltraCustomizer.tpl.settings.SettingsGUI;
import me.DorleTo.UltraCustomizer.tpl.settings.SettingsPane;

import org.bukkit.entity.Player;

public class UcusSettings extends SettingsGUI {

    private Player p;
    private UltraCustomizer plugin;

    public UcusSettings(Player p, UltraCustomizer plugin) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
        // Comes after both field assignments, so getPanes and onBack find plugin and p set if
        // opening the screen reaches them.
        openGUI();
    }

    @Override
    public SettingsPane[] getPanes() {
        return new SettingsPane[]{
                new MySQLPane(this, plugin)
        };
    }

    @Override
    public void onBack() {
        new Overview(p, plugin);
    }
}
