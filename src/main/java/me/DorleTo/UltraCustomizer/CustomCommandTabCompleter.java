/*
 * Finds the command names of scripts whose first element is a Command and, when constructed,
 * creates an EmptyCommand for each name found.
 */
package me.DorleTo.UltraCustomizer;

import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

public class CustomCommandTabCompleter {

    private final UltraCustomizer plugin;

    public CustomCommandTabCompleter(UltraCustomizer plugin){
        this.plugin = plugin;
        collectCommands().forEach(command -> new EmptyCommand(plugin, command));
    }

    public List<String> collectCommands(){
        List<String> commands = new ArrayList<>();
        for (Folder folder : plugin.getFolders()) {
            for (Script s : folder.getScripts().get()) {
                // Only scripts starting with a Command count, and names containing a space are
                // skipped; duplicate names from different scripts are all kept, so each gets its
                // own EmptyCommand.
                if (!(s.getFirstElement().getElement() instanceof Command)) continue;
                String command = ((Command) s.getFirstElement().getElement()).getCommandName(s.getFirstElement());
                if (command.contains(" ")) continue;
                commands.add(command);
            }
        }

        return commands;
    }
}
