/*
 * Runs and tab-completes a Bukkit command whose arguments come from a tree rebuilt for each call.
 * tree makes a root node for the command name and lets define fill it for the given sender, so the
 * tree can differ from one sender to another. execute walks the typed arguments down the tree,
 * checks each node's requirements, collects one ArgumentValue per step and ends at the reached
 * node's executor. tabComplete walks the same way and offers what the last node's children take.
 * Registration goes into the server's command map by reflection and is undone by a disable hook.
 */
package me.DorleTo.UltraCustomizer.base.command;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.command.arguments.SpecificArgument;
import me.DorleTo.UltraCustomizer.base.command.requirements.PermissionRequirement;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

/**
 * A command that registers itself in the server's command map and unregisters when the plugin is
 * disabled. Its arguments form a tree of {@link CommandNode}s that {@link #define} builds anew for
 * every use.
 */
public abstract class Command extends BukkitCommand {

    private static final Phrase USAGE = Phrase.create("Command.usage", "Usage: **%usage%**", Colors.GRAY, Colors.YELLOW);

    private final SpigotTechPlugin plugin;
    private final String fallbackPrefix;

    public Command(SpigotTechPlugin plugin, String name, String permission) {
        super(name);

        this.plugin = plugin;
        // The lower-cased plugin name is the namespace under which the command is also known as
        // namespace:name; unregister removes that form too.
        this.fallbackPrefix = plugin.getName().toLowerCase(Locale.ENGLISH);
        setPermission(permission);

        // When isRegistered is false, the command gets neither a registration nor a disable hook.
        // isRegistered runs inside this constructor, so a subclass's own fields are not yet set
        // when it is called.
        if (!isRegistered()) return;

        try {
            commandMap().register(fallbackPrefix, this);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }

        // The hook is added even when register threw, so unregister still runs on disable.
        plugin.addDisableHook(this::unregister);
    }

    public abstract void define(CommandSender sender, CommandNode<String, SpecificArgument> node);

    public abstract boolean isRegistered();

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        CommandNode<?, ?> node = tree(sender);
        List<ArgumentValue<?>> values = new ArrayList<>();
        // Index 0 holds the typed label with the command name as its value, so a node at depth d
        // finds its own value at index d through CommandNode.getValue.
        values.add(ArgumentValue.of(label, getName()));
        String path = "/" + label;

        // The root is checked before any argument, so a sender who fails the command's own
        // requirement gets only that requirement's message.
        if (refused(sender, node)) return true;

        for (String arg : args) {
            CommandNode<?, ?> next = null;
            ArgumentValue<?> value = null;

            // The first child in definition order that takes the text wins; if none does, the
            // first child's reason is told.
            for (CommandNode<?, ?> child : node.getChildren()) {
                ArgumentValue<?> childValue = child.getArgument().get(arg);
                if (childValue.isPresent()) {
                    next = child;
                    value = childValue;
                    break;
                }
                // Trace with children A and B where the text fits only B: A's empty value is kept
                // first, then B wins and replaces it. If neither fits, A's reason is the one
                // reported.
                if (value == null) value = childValue;
            }

            if (next == null) {
                // value is null only when the node has no children, and that case is reported as
                // NO_MATCH.
                tellUsage(sender, value == null ? EmptyReason.NO_MATCH : value.getEmptyReason(), arg, path, node);
                return true;
            }

            values.add(value);
            node = next;
            // path grows by the raw typed text, e.g. /cmd give 5, and feeds the usage line.
            path += " " + arg;

            if (refused(sender, node)) return true;
        }

        // Arguments that end on a node without an action are reported as a missing argument, and
        // the usage lists that node's children.
        if (node.getExecutor() == null) {
            tellUsage(sender, EmptyReason.MISSING, "", path, node);
            return true;
        }

        node.getExecutor().execute(sender, sender instanceof Player ? (Player) sender : null, values);
        // Returns true on every path, so Bukkit never prints its own usage text for this command.
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        CommandNode<?, ?> node = tree(sender);
        if (node.getUnmetRequirement(sender) != null) return new ArrayList<>();

        // Follow the finished arguments, then offer what the children of the reached node take.
        for (int i = 0; i < args.length - 1; i++) {
            String arg = args[i];
            // Unlike execute, a step with no match or an unmet requirement here yields an empty
            // list instead of a message.
            node = node.getChildren().stream().filter(child -> child.getArgument().get(arg).isPresent()).findFirst().orElse(null);
            if (node == null || node.getUnmetRequirement(sender) != null) return new ArrayList<>();
        }

        // Suggestions are matched by prefix without regard to case; for example, typed "Gi" keeps
        // "give".
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        return node.getChildren().stream()
                .filter(child -> child.getUnmetRequirement(sender) == null)
                .flatMap(child -> child.getArgument().getTabCompletions().stream())
                .filter(completion -> completion.toLowerCase(Locale.ROOT).startsWith(typed))
                .collect(Collectors.toList());
    }

    private CommandNode<String, SpecificArgument> tree(CommandSender sender) {
        // Depth 0 lines up with the command's own entry at index 0 of the values list.
        CommandNode<String, SpecificArgument> root = new CommandNode<>(new SpecificArgument(getName()), 0);
        define(sender, root);
        return root;
    }

    private boolean refused(CommandSender sender, CommandNode<?, ?> node) {
        PermissionRequirement requirement = node.getUnmetRequirement(sender);
        if (requirement == null) return false;

        sender.sendMessage(requirement.getMessage());
        return true;
    }

    private void tellUsage(CommandSender sender, EmptyReason reason, String argument, String path, CommandNode<?, ?> node) {
        // Joins the usages of the children, e.g. "<player> | all". The later trim keeps a node
        // without children from leaving a trailing space.
        String next = node.getChildren().stream().map(child -> child.getArgument().getUsage()).collect(Collectors.joining(" | "));

        sender.sendMessage(plugin.getPrefix() + reason.getMessage(argument));
        sender.sendMessage(plugin.getPrefix() + USAGE.get().replace("%usage%", (path + " " + next).trim()));
    }

    private static CommandMap commandMap() throws ReflectiveOperationException {
        // Takes the server implementation's private commandMap field by reflection.
        Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
        commandMapField.setAccessible(true);

        return (CommandMap) commandMapField.get(Bukkit.getServer());
    }

    private void unregister() {
        try {
            CommandMap commandMap = commandMap();
            Field knownCommandsField = SimpleCommandMap.class.getDeclaredField("knownCommands");
            knownCommandsField.setAccessible(true);

            // The map keeps labels in lower case; only entries still pointing at this command are
            // removed.
            String label = getName().toLowerCase(Locale.ENGLISH);
            Map<?, ?> knownCommands = (Map<?, ?>) knownCommandsField.get(commandMap);
            knownCommands.remove(label, this);
            knownCommands.remove(fallbackPrefix + ":" + label, this);
            // Finally calls Bukkit's Command.unregister(CommandMap), which clears the command's
            // own registered state for that map.
            unregister(commandMap);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
