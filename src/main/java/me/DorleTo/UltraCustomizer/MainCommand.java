/*
 * Defines the admin command "customizer". A player holding the ultracustomizer.admin permission
 * runs it to open the main Overview menu once the update check finishes.
 */
package me.DorleTo.UltraCustomizer;

import me.DorleTo.UltraCustomizer.base.command.Command;
import me.DorleTo.UltraCustomizer.base.command.CommandNode;
import me.DorleTo.UltraCustomizer.base.command.arguments.SpecificArgument;
import me.DorleTo.UltraCustomizer.base.command.requirements.PermissionRequirement;
import me.DorleTo.UltraCustomizer.base.update.Updater;
import me.DorleTo.UltraCustomizer.gui.Overview;

import org.bukkit.command.CommandSender;

public class MainCommand extends Command {

    private final UltraCustomizer plugin;

    public MainCommand(UltraCustomizer plugin) {
        super(plugin, "customizer", "ultracustomizer.admin");
        this.plugin = plugin;
    }

    @Override
    public void define(CommandSender commandSender, CommandNode<String,SpecificArgument> commandNode) {

        // The same permission node is given both to the super constructor and as a requirement on
        // the node.
        commandNode.require(new PermissionRequirement(plugin, "ultracustomizer.admin"));

        // Console senders get nothing; only players open the Overview, once the update check is done.
        commandNode.action((sender, player, arguments) -> {
            if(player != null) {
                // The update server comes from the customizer.updateServer system property, with a
                // built-in default. Overview is created inside the callback, so it opens only when
                // check calls it.
                Updater.check(plugin, player, System.getProperty("customizer.updateServer", "https://updates.example"), false, () -> new Overview(player, plugin));
            }
        });
    }

    @Override
    public boolean isRegistered() {
        return true;
    }
}
