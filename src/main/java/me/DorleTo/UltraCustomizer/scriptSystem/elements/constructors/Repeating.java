package me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

/**
 * Trigger with no event behind it. A timer checks every script's delay once per tick interval.
 */
public class Repeating extends Constructor {

    /** The epoch second of the timer's last run. */
    private long lastSecond = System.currentTimeMillis() / 1000 - 1;

    public Repeating(UltraCustomizer plugin) {
        super(plugin);

        // Starts immediately (delay 0) and repeats every 20 ticks, nominally once a second. Each
        // script runs only when the lambda returns an instance rather than null.
        plugin.getScheduler().runTaskTimer(() -> {
            long second = System.currentTimeMillis() / 1000;
            call(info -> {
                ScriptInstance instance = new ScriptInstance();

                // Index 0 is the "delay" argument declared in getArguments. A script whose delay has
                // no value, or a delay of 0, is skipped on this tick.
                Object value = info.getElement().getArguments(info)[0].getValue(instance);
                if (value == null || (long) value == 0) {
                    return null;
                }

                long delay = (long) value;
                // Fires when a wall-clock epoch second that is a multiple of the delay passed since the
                // last run, not counted from server start, so a run late through lag still fires. With
                // a delay of 60, scripts run at the start of every clock minute.
                if(second / delay != lastSecond / delay) return instance;
                return null;
            });
            lastSecond = second;
        }, 0, 20);
    }

    private static final Phrase GET_NAME = Phrase.create("Repeating.name", "Repeating");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "repeating";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.CLOCK;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("Repeating.desc1", "Will repeatedly execute");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("Repeating.desc2", "after a specific delay");
    
    @Override
    public String[] getDescription() {
        return new String[] {
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get()
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[0];
    }

    /**
     * The timer reads this argument by index 0, so it must stay the first one.
     */
    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[] {
                new Argument("delay", "Delay", DataType.TIME, info)
        };
    }

    @Override
    public boolean isUnlisted() {
        return false;
    }

}
