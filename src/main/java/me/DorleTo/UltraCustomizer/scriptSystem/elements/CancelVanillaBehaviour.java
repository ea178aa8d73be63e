/*
 * Provides a script element that cancels the event passed in as its single argument, so the server
 * skips the event's default outcome, and produces no output values. The argument is typed as a
 * cancellable event, yet run still checks the value at run time before cancelling. Control always
 * continues to the "next" connector, whether or not anything was cancelled.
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

import org.bukkit.event.Cancellable;

public class CancelVanillaBehaviour extends Element {

    public CancelVanillaBehaviour(UltraCustomizer plugin) {super(plugin);}

    private static final Phrase GET_NAME = Phrase.create("CancelVanillaBehavior.name", "Block Vanilla Behaviour");
    @Override
    public String getName() {return GET_NAME.get();}

    public String getInternalName() {return "event-cancel";}

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {return XMaterial.BARRIER;}

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("CancelVanillaBehavior.desc1", "Blocks Vanilla Behaviour");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("CancelVanillaBehavior.desc2", "from the Constructor");

    @Override
    public String[] getDescription() {
        return new String[] {GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_EVENT = Phrase.create("CancelVanillaBehavior.event", "Event");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // The only argument sits at index 0, which run relies on when it reads the event back.
        return new Argument[] {
                new Argument("event", GET_ARGUMENTS_EVENT.get(), DataType.CANCELLABLE_EVENT, elementInfo)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[] {
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[] {
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        Object event = getArguments(elementInfo)[0].getValue(scriptInstance);
        // A null value, or an object that does not implement Cancellable, is skipped without an
        // error. For one that does, the cancelled flag is set to true and is never reset here.
        if (event instanceof Cancellable) {
            ((Cancellable) event).setCancelled(true);
        }
        // Continuing in every case lets later elements still run after the event is cancelled.
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
