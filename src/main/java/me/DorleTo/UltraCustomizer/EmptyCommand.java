/*
 * A command with no behavior: execution is always accepted by returning true, tab completion gives
 * a new empty list and define adds nothing to the node. The third constructor argument, which
 * MainCommand fills with its permission node, is empty here.
 */
package me.DorleTo.UltraCustomizer;

import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.command.Command;
import me.DorleTo.UltraCustomizer.base.command.CommandNode;
import me.DorleTo.UltraCustomizer.base.command.arguments.SpecificArgument;

import org.bukkit.command.CommandSender;

public class EmptyCommand extends Command {

    public EmptyCommand(SpigotTechPlugin plugin, String command) {
        super(plugin, command, "");
    }

    @Override
    public boolean execute(CommandSender commandSender, String label, String[] args) {
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender commandSender, String label, String[] args) {
        return new ArrayList<>();
    }

    @Override
    public void define(CommandSender commandSender, CommandNode<String, SpecificArgument> commandNode) {

    }

    /**
     * Reports itself as registered unconditionally, the same way MainCommand does.
     */
    @Override
    public boolean isRegistered() {
        return true;
    }
}
