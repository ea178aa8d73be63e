/*
 * Registers itself as a server command while it is being constructed, and arranges its own removal
 * when the plugin is disabled. It does both through reflection on the server's command map. Calls
 * are then sent to one of two abstract handlers: one for player senders and one for all other
 * senders.
 */
package me.DorleTo.UltraCustomizer.base.command;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.dependencies.commons.lang.ArrayUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public abstract class SimpleCommand extends BukkitCommand {

    private SpigotTechPlugin plugin;

    public SimpleCommand(String commandName, SpigotTechPlugin plugin) {
        super(commandName);

        this.plugin = plugin;

        try {
            // The map is read by field name from the runtime server class. If the field is
            // missing, the exception is printed and the command stays unregistered, but the
            // disable hook below is still added.
            Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);

            CommandMap commandMap = (CommandMap) commandMapField.get(Bukkit.getServer());
            // The fallback prefix "command" also makes the command reachable as "command:<name>",
            // which is why unregister removes that key as well as the plain name.
            commandMap.register("command", this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        plugin.addDisableHook(this::unregister);
    }

    public void unregister() {
        try {
            Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);

            CommandMap commandMap = (CommandMap) commandMapField.get(Bukkit.getServer());
            // knownCommands may be declared on the map's own class or on its superclass, so both
            // field lists are merged before searching. If neither declares it, get() throws
            // NoSuchElementException, which is not one of the caught types.
            Field knownCmdField = Arrays.asList((Field[]) ArrayUtils.addAll(commandMap.getClass().getDeclaredFields(), commandMap.getClass().getSuperclass().getDeclaredFields())).stream().filter(field -> field.getName().equals("knownCommands")).findAny().get();
            knownCmdField.setAccessible(true);

            Map map = (Map) knownCmdField.get(commandMap);
            map.remove(getName());
            map.remove("command:" + getName());
            knownCmdField.set(commandMap, map);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public abstract void executePlayer(Player player, String[] args);

    public abstract void executeConsole(CommandSender sender, String[] args);

    @Override
    public boolean execute(CommandSender commandSender, String alias, String[] args) {
        if (commandSender instanceof Player) {
            executePlayer(((Player) commandSender), args);
        } else {
            executeConsole(commandSender, args);
        }

        return false;
    }
}
