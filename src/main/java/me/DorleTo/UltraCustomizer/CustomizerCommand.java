/*
 * Handles the "customizer" command. For a player holding the admin permission, it runs an update
 * check and opens the Overview GUI once that check calls back; any other player gets a denial
 * message after the plugin prefix.
 */
package me.DorleTo.UltraCustomizer;

import me.DorleTo.UltraCustomizer.base.command.SimpleCommand;
import me.DorleTo.UltraCustomizer.base.update.Updater;
import me.DorleTo.UltraCustomizer.gui.Overview;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CustomizerCommand extends SimpleCommand {

    private UltraCustomizer plugin;

    public CustomizerCommand(UltraCustomizer plugin) {
        super("customizer", plugin);
        this.plugin = plugin;
    }

    @Override
    public void executePlayer(Player player, String[] args) {
        if (player.hasPermission("ultracustomizer.admin"))
            Updater.check(plugin, player, "https://updates.example", false, () -> new Overview(player, plugin));
        else
            player.sendMessage(plugin.getPrefix() + "§7You dont have permissions for this command");
    }

    @Override
    public void executeConsole(CommandSender sender, String[] args) {

    }

}
