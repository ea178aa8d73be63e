/*
 * Registers the admin-only interface command, which opens a stored interface in a GUI viewer,
 * either for the sender or for a named online player. define builds a small argument tree: an
 * <Interface> node whose own action opens the viewer for the sender, and a <Player> child under it
 * that opens it for someone else. Both actions find the interface the same way: they scan every
 * folder's interfaces for the first enabled one whose name matches case-insensitively. When a
 * lookup fails, they send a translated message instead.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem;

import java.util.Optional;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.command.ArgumentValue;
import me.DorleTo.UltraCustomizer.base.command.Command;
import me.DorleTo.UltraCustomizer.base.command.CommandNode;
import me.DorleTo.UltraCustomizer.base.command.arguments.AnyArgument;
import me.DorleTo.UltraCustomizer.base.command.arguments.SpecificArgument;
import me.DorleTo.UltraCustomizer.base.command.requirements.PermissionRequirement;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.interfaceSystem.gui.InterfaceViewer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InterfaceCommand extends Command{

    private final UltraCustomizer plugin;

    public InterfaceCommand(UltraCustomizer plugin) {
        // The command name and permission node passed here; define also adds a
        // PermissionRequirement with the same node to the root node.
        super(plugin, "interface", "ultracustomizer.admin");

        this.plugin = plugin;
    }

    /**
     * Each Phrase carries a translation key and an English default; the %...% tokens are filled
     * with plain String.replace just before sending.
     */
    private static final Phrase INTERFACE_NOT_FOUND = Phrase.create("InterfaceCommand.interfaceNotFound", "Couldn't find an interface with the name **%interfaceName%**", Colors.GRAY, Colors.YELLOW);
    private static final Phrase PLAYER_NOT_ONLINE = Phrase.create("InterfaceCommand.playerNotOnline", "**%playerName%** is not online", Colors.GRAY, Colors.AQUA);
    private static final Phrase NOT_THROUGH_CONSOLE = Phrase.create("InterfaceCommand.notThroughConsole", "This command can't be run through Console!", Colors.GRAY);

    @Override
    public void define(CommandSender sender, CommandNode<String, SpecificArgument> node) {
        node.require(new PermissionRequirement(plugin,"ultracustomizer.admin"));

        node.newNode(new AnyArgument("<Interface>"), argumentNode -> {

            argumentNode.newNode(new AnyArgument("<Player>"), playerNode -> playerNode.action((commandSender,  player,  arguments) -> {
                ArgumentValue interfaceArg = argumentNode.getValue(arguments);
                ArgumentValue playerArg = playerNode.getValue(arguments);

                // Interfaces whose getStatus is false are filtered out, so they are reported as
                // not found, just like unknown names. When several folders hold a matching name,
                // the first one the stream reaches wins.
                Optional<Interface> uiInterface = plugin.getFolders().stream()
                        .flatMap(folder -> folder.getInterfaces().stream())
                        .filter(i -> i.getName().equalsIgnoreCase((String) interfaceArg.get()))
                        .filter(Interface::getStatus)
                        .findFirst();

                Optional<Player> otherPlayer = Optional.ofNullable(Bukkit.getPlayer((String) playerArg.get()));

                // The interface is checked before the player: with arguments "shop Steve", an
                // unknown "shop" yields only the interface message, even if Steve is offline. This
                // branch has no console check, so any sender meeting the permission can open an
                // interface for an online player.
                if (uiInterface.isPresent()) {
                    if (otherPlayer.isPresent()) {
                        new InterfaceViewer(otherPlayer.get(), plugin, uiInterface.get());
                    } else {
                        commandSender.sendMessage(plugin.getPrefix() + PLAYER_NOT_ONLINE.get().replace("%playerName%", (String) playerArg.get()));
                    }
                } else {
                    commandSender.sendMessage(plugin.getPrefix() + INTERFACE_NOT_FOUND.get().replace("%interfaceName%", (String) interfaceArg.get()));
                }
            }));

            argumentNode.action((commandSender,  player,  arguments) -> {
                // Only the one-argument form needs a player sender, since it opens the viewer for
                // the sender. Console is turned away before the player parameter is used.
                if (!(commandSender instanceof Player)) {
                    commandSender.sendMessage(NOT_THROUGH_CONSOLE.get());
                    return;
                }

                ArgumentValue interfaceArg = argumentNode.getValue(arguments);

                Optional<Interface> uiInterface = plugin.getFolders().stream()
                        .flatMap(folder -> folder.getInterfaces().stream())
                        .filter(i -> i.getName().equalsIgnoreCase((String) interfaceArg.get()))
                        .filter(Interface::getStatus)
                        .findFirst();

                if (uiInterface.isPresent()) {
                    new InterfaceViewer(player, plugin, uiInterface.get());
                } else {
                    player.sendMessage(plugin.getPrefix() + INTERFACE_NOT_FOUND.get().replace("%interfaceName%", (String) interfaceArg.get()));
                }
            });
        });
    }

    @Override
    public boolean isRegistered() {
        return true;
    }
}
