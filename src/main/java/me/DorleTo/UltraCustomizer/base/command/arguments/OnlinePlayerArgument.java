/*
 * Resolves a command argument to a Player through Bukkit.getPlayer and suggests the name of every
 * online player for tab completion.
 */
package me.DorleTo.UltraCustomizer.base.command.arguments;

import java.util.List;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.base.command.Argument;
import me.DorleTo.UltraCustomizer.base.command.ArgumentValue;
import me.DorleTo.UltraCustomizer.base.command.EmptyReason;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Simple argument for getting a Player that is online
 */
public class OnlinePlayerArgument extends Argument<Player> {

    private final String usage;
    private final EmptyReason emptyReason;

    public OnlinePlayerArgument(String usage, EmptyReason emptyReason) {
        this.usage = usage;
        this.emptyReason = emptyReason;
    }

    @Override
    public ArgumentValue<Player> get(String argument) {
        Player player = Bukkit.getPlayer(argument);
        // A value is returned only when a player is found and isOnline is true. The null check
        // comes first so isOnline is never called on null. Either failure gives an empty value
        // with the reason passed to the constructor.
        return player != null && player.isOnline() ? ArgumentValue.of(argument, player) : ArgumentValue.empty(argument, emptyReason);
    }

    @Override
    public String getUsage() {
        return usage;
    }

    @Override
    public List<String> getTabCompletions() {
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
    }
}
