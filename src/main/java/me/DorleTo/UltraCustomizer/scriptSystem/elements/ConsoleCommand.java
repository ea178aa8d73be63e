/*
 * Provides a script element that runs a command string as the server console and produces no
 * output values. The plugin reference kept in a field gives run access to the plugin's scheduler.
 * Both the dispatch and the move to the "next" connector are handed to that scheduler as one task.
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

public class ConsoleCommand extends Element {

    /**
     * Stored so run can reach the plugin's scheduler.
     */
    private final UltraCustomizer plugin;

    public ConsoleCommand(UltraCustomizer plugin) {
        super(plugin);
        this.plugin = plugin;
    }

    private static final Phrase GET_NAME = Phrase.create("ConsoleCommand.name", "Console Command");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "console-sendcommand";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.COMMAND_BLOCK;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("ConsoleCommand.desc1", "Will perform a specific");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("ConsoleCommand.desc2", "command on the console");

    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_COMMAND = Phrase.create("ConsoleCommand.command", "Command");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[]{
                new Argument("command", GET_ARGUMENTS_COMMAND.get(), DataType.STRING, elementInfo)};
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[]{
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // The command text is read before scheduling, so the task works with the value the
        // argument had when this element ran.
        String command = (String) getArguments(elementInfo)[0].getValue(scriptInstance);
        plugin.getScheduler().run(() -> {
            // The console sender runs the command with console permissions, and the text is passed
            // through unchanged.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);

            // Starting the next connector inside the task keeps the order fixed: later elements
            // run only after the command has been dispatched.
            getConnectors(elementInfo)[0].run(scriptInstance);
        });
    }
}
