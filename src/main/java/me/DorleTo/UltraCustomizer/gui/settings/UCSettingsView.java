/*
 * Builds the plugin's settings view from three panes: customisation, language and MySQL. Each pane
 * is given the viewing player, this view and the plugin.
 */
package me.DorleTo.UltraCustomizer.gui.settings;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.views.settings.CustomisationPane;
import me.DorleTo.UltraCustomizer.base.views.settings.LanguagePane;
import me.DorleTo.UltraCustomizer.base.views.settings.SettingsPane;
import me.DorleTo.UltraCustomizer.base.views.settings.SettingsView;
import me.DorleTo.UltraCustomizer.base.views.settings.mysqlpane.MySQLPane;

import org.bukkit.entity.Player;

public abstract class UCSettingsView extends SettingsView {
    public UCSettingsView(Player p, UltraCustomizer plugin) {
        super(p, plugin);
    }

    @Override
    public SettingsPane[] getPanes() {
        // Each call builds a fresh array of new pane objects, so no pane instance is shared
        // between calls.
        return new SettingsPane[]{
                new CustomisationPane(p, this, plugin),
                new LanguagePane(p, this, plugin),
                new MySQLPane(p, this, plugin)
        };
    }

}
