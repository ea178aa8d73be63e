package me.DorleTo.UltraCustomizer.base.command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import me.DorleTo.UltraCustomizer.base.command.requirements.PermissionRequirement;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One step of a command: the argument that leads to it, the requirements a sender must meet to
 * pass it, the nodes that may follow and the action run when the typed arguments end here.
 */
public class CommandNode<T, A extends Argument<T>> {

    private final A argument;
    private final int depth;
    private final List<PermissionRequirement> requirements = new ArrayList<>();
    private final List<CommandNode<?, ?>> children = new ArrayList<>();
    private Executor executor;

    CommandNode(A argument, int depth) {
        this.argument = argument;
        this.depth = depth;
    }

    public void require(PermissionRequirement requirement) {
        requirements.add(requirement);
    }

    public void action(Executor executor) {
        this.executor = executor;
    }

    public <V, B extends Argument<V>> void newNode(B argument, Consumer<CommandNode<V, B>> definition) {
        CommandNode<V, B> node = new CommandNode<>(argument, depth + 1);
        children.add(node);
        definition.accept(node);
    }

    /**
     * The value this node's argument took, out of the values an action receives (index 0 is the
     * command itself).
     */
    @SuppressWarnings("unchecked")
    public ArgumentValue<T> getValue(List<ArgumentValue<?>> arguments) {
        return (ArgumentValue<T>) arguments.get(depth);
    }

    A getArgument() {
        return argument;
    }

    List<CommandNode<?, ?>> getChildren() {
        return children;
    }

    Executor getExecutor() {
        return executor;
    }

    PermissionRequirement getUnmetRequirement(CommandSender sender) {
        return requirements.stream().filter(requirement -> !requirement.test(sender)).findFirst().orElse(null);
    }

    @FunctionalInterface
    public interface Executor {
        // player is the sender when it is a player, otherwise null.
        void execute(CommandSender sender, Player player, List<ArgumentValue<?>> arguments);
    }
}
