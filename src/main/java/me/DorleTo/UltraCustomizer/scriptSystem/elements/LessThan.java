/*
 * Compares two NUMBER arguments and runs one of two connectors depending on the result. run reads
 * num1 and num2 from the script instance and converts both to double. It runs the first connector
 * when num1 is greater than num2 and the second otherwise. getArguments and getConnectors rebuild
 * their arrays on every call, and run relies on their order: num1 at index 0, num2 at index 1, the
 * true branch at index 0 and the false branch at index 1.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

public class LessThan extends Element {

    public LessThan(UltraCustomizer main) {
        super(main);
    }

    private static final Phrase GET_NAME = Phrase.create("LessThan.name", "Less Than");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Fixed identifier, separate from the translated display name.
        return "less-than";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.COMPARATOR;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("LessThan.desc1", "Returns true or false depending");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("LessThan.desc2", "if the num 2 is less than num 1");
    private static final Phrase GET_DESCRIPTION_3 = Phrase.create("LessThan.desc3", "Num1 > Num2");

    @Override
    public String[] getDescription() {
        // The three lines appear in array order; the last one, Num1 > Num2, is the comparison run
        // performs.
        return new String[]{
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get(),
                GET_DESCRIPTION_3.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_NUMBER_1 = Phrase.create("LessThan.number1", "Number 1");
    private static final Phrase GET_ARGUMENTS_NUMBER_2 = Phrase.create("LessThan.number2", "Number 2");

    @Override
    public Argument[] getArguments(ElementInfo info) {
        // Order matters, because run reads num1 at index 0 and num2 at index 1. Swapping the two
        // entries would invert the test: with 7 and 3, 7 > 3 takes the true branch, but after a
        // swap 3 > 7 would take the false one.
        return new Argument[]{
                new Argument("num1", GET_ARGUMENTS_NUMBER_1.get(), DataType.NUMBER, info),
                new Argument("num2", GET_ARGUMENTS_NUMBER_2.get(), DataType.NUMBER, info)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // Returns no variables; the outcome shows only in which connector runs.
        return new OutcomingVariable[0];
    }

    private static final Phrase GET_CONNECTORS_NAME_TRUE = Phrase.create("LessThan.true", "True");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_1 = Phrase.create("LessThan.true.desc1", "Will be executed if num 2");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_2 = Phrase.create("LessThan.true.desc2", "is less than num 1");
    private static final Phrase GET_CONNECTORS_NAME_FALSE = Phrase.create("LessThan.false", "False");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_1 = Phrase.create("LessThan.false.desc1", "Will be executed if num 2");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_2 = Phrase.create("LessThan.false.desc2", "is not less than num 1");

    @Override
    public Child[] getConnectors(ElementInfo info) {
        // Index 0 is the branch for num1 > num2 and index 1 covers every other result, including
        // equality. run chooses by this position, so the ids "is-less-than" and "is-not-less-than"
        // do not affect which child runs.
        return new Child[]{
                new Child(info, "is-less-than") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_NAME_TRUE.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{
                                GET_CONNECTORS_NAME_TRUE_DESC_1.get(),
                                GET_CONNECTORS_NAME_TRUE_DESC_2.get()
                        };
                    }

                    // The lime pane marks the true branch; the second child uses a red pane for
                    // the false branch.
                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.LIME_STAINED_GLASS_PANE;
                    }
                },
                new Child(info, "is-not-less-than") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_NAME_FALSE.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{
                                GET_CONNECTORS_NAME_FALSE_DESC_1.get(),
                                GET_CONNECTORS_NAME_FALSE_DESC_2.get()
                        };
                    }

                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.RED_STAINED_GLASS_PANE;
                    }
                }
        };
    }

    /**
     * Each call re-reads both arguments through getArguments. If either value converts to NaN, the
     * comparison is false and the second connector runs.
     */
    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        // Both values are compared as decimals, so num1 = 2.9 and num2 = 2.1 take the true branch.
        // Equal numbers take the false branch. A null argument throws NullPointerException and a
        // non-Number throws ClassCastException.
        if (((Number) getArguments(info)[0].getValue(instance)).doubleValue() > ((Number) getArguments(info)[1].getValue(instance)).doubleValue()) getConnectors(info)[0].run(instance);
        else getConnectors(info)[1].run(instance);
    }
}
