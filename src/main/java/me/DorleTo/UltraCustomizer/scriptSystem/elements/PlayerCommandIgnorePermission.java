/*
 * Runs a console-style command as a given player while temporarily giving them operator status,
 * then continues the script. `run` reads the player and command arguments straight away. It then
 * schedules the real work as a server task, so the command and the "next" connector both run later
 * inside that task. The player's original op flag is captured first and restored in a `finally`
 * block, so it is put back even when dispatching the command throws.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Script element whose one "next" connector is triggered only after the scheduled command task has
 * finished, not when `run` returns.
 */
public class PlayerCommandIgnorePermission extends Element {

    private static final Phrase
            GET_NAME = Phrase.create("PlayerCommandIgnorePerm.name", "Player Command (Ignore Perm)"),

            GET_DESCRIPTION_1 = Phrase.create("PlayerCommandIgnorePerm.desc1", "Will perform a specific"),
            GET_DESCRIPTION_2 = Phrase.create("PlayerCommandIgnorePerm.desc2", "command for a specific player"),
            GET_DESCRIPTION_3 = Phrase.create("PlayerCommandIgnorePerm.desc3", "while ignoring the permission"),


            GET_ARGUMENTS_PLAYER = Phrase.create("PlayerCommandIgnorePerm.player", "Player"),
            GET_ARGUMENTS_COMMAND = Phrase.create("PlayerCommandIgnorePerm.command", "Command");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-sendcommand-opped";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.COMMAND_BLOCK;
    }

    public PlayerCommandIgnorePermission(UltraCustomizer plugin) {
        super(plugin);
    }

    @Override
    public String[] getDescription() {
        return new String[] {
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get(),
                GET_DESCRIPTION_3.get(),
        };
    }

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // Argument order matters: `run` reads index 0 as the player and index 1 as the command
        // string.
        return new Argument[] {
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, elementInfo),
                new Argument("command", GET_ARGUMENTS_COMMAND.get(), DataType.STRING, elementInfo),
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        // Exposes no variables to later elements, so the outcome of the command cannot be read by
        // the script.
        return new OutcomingVariable[0];
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        // Single connector; `run` calls index 0 from inside the scheduled task.
        return new Child[] {
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // Each `getArguments` call builds fresh `Argument` objects, and their values are resolved
        // against the given script instance at this moment, before the task is scheduled.
        Player player = (Player) getArguments(elementInfo)[0].getValue(scriptInstance);
        String command = (String) getArguments(elementInfo)[1].getValue(scriptInstance);

        new BukkitRunnable() {

            @Override
            public void run() {
                // Captured before op is granted so the `finally` block can restore exactly the
                // previous state, whether the player was op or not.
                boolean wasOp = player.isOp();

                // Temporarily grant op so the command bypasses permission checks
                player.setOp(true);
                try {

                    // When `PlayerCommand.isBukkitCommand` reports true, the command is run
                    // through the player directly. Otherwise only a preprocess event is fired to
                    // listeners.
                    if(PlayerCommand.isBukkitCommand(command)) {
                        player.performCommand(command);
                    } else {
                        // The event expects the chat form of a command, so the leading slash is
                        // added, e.g. "spawn" becomes "/spawn".
                        Bukkit.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(player, "/" + command));
                    }

                } catch (Exception e) {
                    // A failing command is only printed; the script still continues to the next
                    // element below.
                    e.printStackTrace();
                } finally {
                    player.setOp(wasOp);
                }

                // Runs after the `finally` block, so later elements see the player with their
                // original op status again.
                getConnectors(elementInfo)[0].run(scriptInstance);

            }

        }.runTask(plugin.getBootstrap());
    }
}
