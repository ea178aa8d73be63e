/*
 * Supplies this settings view with three panes, for customisation, language and MySQL, each built
 * from the viewing player, this view and the plugin.
 */
package me.DorleTo.UltraCustomizer.gui.settings;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.views.settings.CustomisationPane;
import me.DorleTo.UltraCustomizer.base.views.settings.LanguagePane;
import me.DorleTo.UltraCustomizer.base.views.settings.SettingsPane;
import me.DorleTo.UltraCustomizer.base.views.settings.SettingsView;
import me.DorleTo.UltraCustomizer.base.views.settings.mysqlpane.MySQLPane;

import org.bukkit.entity.Player;

public abstract class UCSettings extends SettingsView {

    public UCSettings(Player p, UltraCustomizer plugin) {
        super(p, plugin);
    }

    @Override
    public SettingsPane[] getPanes() {
        // A new array and new pane objects are built on every call; nothing is cached between
        // calls.
        return new SettingsPane[] {
                new CustomisationPane(p, this, this.plugin),
                new LanguagePane(p, this, this.plugin),
                new MySQLPane(p, this, this.plugin)
        };
    }
}
