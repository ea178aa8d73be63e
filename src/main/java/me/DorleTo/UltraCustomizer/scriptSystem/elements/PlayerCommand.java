/*
 * Makes a player run a command line, sending it either to a command registered on the server or to
 * the event through which script commands run. A static block looks up the server's "commandMap"
 * field once by reflection, at class load. isBukkitCommand reads that map and compares the line's
 * first word with the registered names and aliases. run reads the player and command arguments and
 * schedules a task through plugin.getScheduler(). The task dispatches the line as the player or
 * fires a PlayerCommandPreprocessEvent, then runs the "next" connector.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import java.lang.reflect.Field;
import java.util.Collection;

import me.DorleTo.UltraCustomizer.EmptyCommand;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerCommand extends Element {

    /**
     * Shared by all instances and set only by the static block; it stays null if the lookup
     * throws.
     */
    private static Field bukkitCommandMap = null;

    static {
        try {
            // getDeclaredField searches only the runtime server class itself, not its
            // superclasses, so the field must be declared on that class.
            Class<? extends Server> clazz = Bukkit.getServer().getClass();
            PlayerCommand.bukkitCommandMap = clazz.getDeclaredField("commandMap");
            // Needed because the field is not public; without it the get in isBukkitCommand would
            // throw IllegalAccessException.
            PlayerCommand.bukkitCommandMap.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /** Whether a command of the server (no script command) has the line's first word as name or alias. */
    static boolean isBukkitCommand(String input) {
        // Only the text before the first space is compared; "give Steve diamond" checks "give".
        // run passes the line without a slash and adds one only for the event.
        String commandName = input.split(" ")[0];
        try {
            SimpleCommandMap commandMap = (SimpleCommandMap) PlayerCommand.bukkitCommandMap.get(Bukkit.getServer());
            Collection<Command> commands = commandMap.getCommands();

            for (Command command : commands) {
                // A script command's name stands for its tab completion only: its script runs through the event below.
                if (command instanceof EmptyCommand) continue;
                // Names match regardless of case, while the alias check below uses List.contains,
                // which is case-sensitive: "TP" matches a command named "tp" but not an alias
                // "tp".
                if (command.getName().equalsIgnoreCase(commandName)) {
                    return true;
                }
                if (command.getAliases().contains(commandName)) {
                    return true;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Also reached after an IllegalAccessException, so a failed map lookup sends the line down
        // the event path.
        return false;
    }

    public PlayerCommand(UltraCustomizer customizer) {
        super(customizer);
    }

    @Override
    public String getName() {
        return "Player Command";
    }

    @Override
    public String getInternalName() {
        return "player-sendcommand";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.COMMAND_BLOCK;
    }

    @Override
    public String[] getDescription() {
        return new String[]{"Will perform a specific", "command for a specific player"};
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[]{new Argument("player", "Player", DataType.PLAYER, info), new Argument("command", "Command", DataType.STRING, info)};
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[0];
    }

    @Override
    public Child[] getConnectors(ElementInfo info) {
        return new Child[]{new DefaultChild(info, "next")};
    }

    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        Player player = (Player) getArguments(info)[0].getValue(instance);
        String command = (String) getArguments(info)[1].getValue(instance);

        // The dispatch and the connector share one scheduled task, so elements after "next" start
        // only after the command has been handled.
        plugin.getScheduler().run(() -> {
            if (isBukkitCommand(command)) {
                Bukkit.dispatchCommand(player, command);
            } else {
                // The event's message gets a leading slash, as a typed chat command has: "spawn"
                // becomes "/spawn".
                Bukkit.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(player, "/" + command));
            }
            // Runs after either branch, so the script goes on whichever way the command went.
            getConnectors(info)[0].run(instance);
        });
    }
}
