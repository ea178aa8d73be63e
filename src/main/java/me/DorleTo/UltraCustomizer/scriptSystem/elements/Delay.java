/*
 * Pauses a script: run reads the time argument, schedules a Bukkit task for that many seconds
 * later and returns at once, and the task then starts the elements attached to the single next
 * connector. No outgoing variables are produced, so the instance is passed on unchanged.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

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

import org.bukkit.scheduler.BukkitRunnable;

public class Delay extends Element {

    /**
     * Kept so run can hand the plugin's bootstrap to the scheduler as the owner of the delayed
     * task.
     */
    private UltraCustomizer plugin;

    public Delay(UltraCustomizer plugin) {
        super(plugin);
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "Delay";
    }

    @Override
    public String getInternalName() {
        return "delay";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.CLOCK;
    }

    @Override
    public String[] getDescription() {
        return new String[]{"Will wait for a specific time", "before continuing with the next", "elements"};
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[]{
                new Argument("time", "Time", DataType.TIME, info)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[0];
    }

    @Override
    public Child[] getConnectors(ElementInfo info) {
        return new Child[]{
                new DefaultChild(info, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance instance) {
        // The argument value must be a Long; the cast unboxes it, so another type or null throws
        // here and nothing is scheduled.
        long time = (long) getArguments(elementInfo)[0].getValue(instance);

        // time is in seconds, the scheduler counts ticks
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs later on the server thread, rebuilding the connector list and continuing
                // with the same instance the delay received.
                getConnectors(elementInfo)[0].run(instance);
            }
        }.runTaskLater(plugin.getBootstrap(), time * 20);
    }
}
