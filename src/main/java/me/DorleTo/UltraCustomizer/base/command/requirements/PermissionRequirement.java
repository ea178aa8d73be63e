/*
 * Checks one permission string against a command sender and supplies the prefixed, translated text
 * to show when the check fails; test and getMessage do not call each other, so the caller decides
 * when the message is sent.
 */
package me.DorleTo.UltraCustomizer.base.command.requirements;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.command.CommandSender;

/**
 * Lets only senders that have the permission past the node it is attached to.
 */
public class PermissionRequirement {

    private static final Phrase NO_PERMISSION = Phrase.create("PermissionRequirement.noPermission", "You don't have permission for this command", Colors.GRAY);

    private final SpigotTechPlugin plugin;
    private final String permission;

    public PermissionRequirement(SpigotTechPlugin plugin, String permission) {
        this.plugin = plugin;
        this.permission = permission;
    }

    public boolean test(CommandSender sender) {
        // Asked fresh on each call, so a permission granted or removed later applies at once.
        return sender.hasPermission(permission);
    }

    public String getMessage() {
        return plugin.getPrefix() + NO_PERMISSION.get();
    }
}
