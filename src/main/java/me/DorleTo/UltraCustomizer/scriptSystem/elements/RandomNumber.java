/*
 * Draws a random whole number between two number inputs, exposes it as an outgoing "random"
 * variable, and then continues to the "next" connector. run reads the minimum and maximum by index
 * from getArguments and draws the value. It then registers a DataRequester for the variable
 * declared in getOutcomingVariables on the script instance. Registration comes before the
 * connector runs.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import java.util.concurrent.ThreadLocalRandom;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

public class RandomNumber extends Element {

    public RandomNumber(UltraCustomizer ultraCustomizer) {
        super(ultraCustomizer);
    }

    private static final Phrase GET_NAME = Phrase.create("RandomNumber.name", "Random Number");

    public String getName() {
        return GET_NAME.get();
    }

    public String getInternalName() {
        return "number-random";
    }

    public boolean isHidingIfNotCompatible() {
        return false;
    }

    public XMaterial getMaterial() {
        return XMaterial.COMMAND_BLOCK;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("RandomNumber.desc1", "Will generate a random number");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("RandomNumber.desc2", "with minimum and maximum");

    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(),
    			GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_MINIMUM = Phrase.create("RandomNumber.minimum", "Minimum");

    private static final Phrase GET_ARGUMENTS_MAXIMUM = Phrase.create("RandomNumber.maximum", "Maximum");

    public Argument[] getArguments(ElementInfo caller) {
        return new Argument[]{
                new Argument("min", GET_ARGUMENTS_MINIMUM.get(), DataType.NUMBER, caller),
                new Argument("max", GET_ARGUMENTS_MAXIMUM.get(), DataType.NUMBER, caller)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_RANDOM_NUMBER = Phrase.create("RandomNumber.randomNumber", "Random Number");

    public OutcomingVariable[] getOutcomingVariables(ElementInfo caller) {
        return new OutcomingVariable[]{
                new OutcomingVariable("random", GET_OUTCOMING_VARIABLES_RANDOM_NUMBER.get(), DataType.NUMBER, caller)
        };
    }

    public Child[] getConnectors(ElementInfo caller) {
        return new Child[]{
            new DefaultChild(caller, "next")
        };
    }

    public void run(ElementInfo caller, ScriptInstance instance) {
        // Both inputs must be stored as Long values. They are unboxed with no narrowing, so the
        // full long range is kept.
        long min = (long) getArguments(caller)[0].getValue(instance);
        long max = (long) getArguments(caller)[1].getValue(instance);
        // The upper bound is exclusive: min 1 and max 6 give 1 through 5, never 6. If min is not
        // below max, for example 5 and 5, ThreadLocalRandom throws IllegalArgumentException and
        // the connector is not reached.
        long randomNumber = ThreadLocalRandom.current().nextLong(min, max);

        // The requester returns the value captured from this run. Every request made to it
        // therefore gets the same number rather than a fresh draw.
        getOutcomingVariables(caller)[0].register(instance, new DataRequester() {

            @Override
            public Object request() {
                return randomNumber;
            }
        });

        getConnectors(caller)[0].run(instance);
    }
}
