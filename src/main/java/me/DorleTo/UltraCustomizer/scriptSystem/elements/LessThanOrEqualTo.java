/*
 * Compares two NUMBER arguments and runs one of two connectors. The first runs when num1 is
 * greater than or equal to num2 as doubles, the second otherwise. run reads both values from the
 * script instance through getArguments and picks a child from getConnectors by position. Both
 * arrays must therefore keep their order: num1 before num2, and the "is-less-to" child before the
 * "is-not-less-to" child. Display text for the element, its arguments and its connectors comes
 * from Phrase constants read through get().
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

public class LessThanOrEqualTo extends Element {

    public LessThanOrEqualTo(UltraCustomizer main) {
        super(main);
    }

    private static final Phrase GET_NAME = Phrase.create("LessThanOrEqualTo.name", "Less Than or Equal To");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Fixed identifier, separate from the translated display name.
        return "less-or-equal-to";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.COMPARATOR;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("LessThanOrEqualTo.desc1", "Returns true or false depending");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("LessThanOrEqualTo.desc2", "if the value is less than or equal to");
    private static final Phrase GET_DESCRIPTION_3 = Phrase.create("LessThanOrEqualTo.desc3", "Num1 <= Num2");

    @Override
    public String[] getDescription() {
        // The three description lines are shown in array order.
        return new String[]{
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get(),
                GET_DESCRIPTION_3.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_NUMBER_1 = Phrase.create("LessThanOrEqualTo.number1", "Number 1");
    private static final Phrase GET_ARGUMENTS_NUMBER_2 = Phrase.create("LessThanOrEqualTo.number2", "Number 2");

    @Override
    public Argument[] getArguments(ElementInfo info) {
        // run reads num1 at index 0 and num2 at index 1. With num1 = 4 and num2 = 9 the test 4 >=
        // 9 is false, so the second connector runs. With num1 = 9 and num2 = 4 the first runs.
        return new Argument[]{
                new Argument("num1", GET_ARGUMENTS_NUMBER_1.get(), DataType.NUMBER, info),
                new Argument("num2", GET_ARGUMENTS_NUMBER_2.get(), DataType.NUMBER, info)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // Returns no outcoming variables; only the chosen connector carries the result.
        return new OutcomingVariable[0];
    }

    private static final Phrase GET_CONNECTORS_NAME_TRUE = Phrase.create("LessThanOrEqualTo.true", "True");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_1 = Phrase.create("LessThanOrEqualTo.true.desc1", "Will be executed if num 2");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_2 = Phrase.create("LessThanOrEqualTo.true.desc2", "is less than or");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_3 = Phrase.create("LessThanOrEqualTo.true.desc3", "equal to num 1");
    private static final Phrase GET_CONNECTORS_NAME_FALSE = Phrase.create("LessThanOrEqualTo.false", "False");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_1 = Phrase.create("LessThanOrEqualTo.false.desc1", "Will be executed if num 2");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_2 = Phrase.create("LessThanOrEqualTo.false.desc2", "is not less than or");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_3 = Phrase.create("LessThanOrEqualTo.false.desc3", "equal to num 1");

    @Override
    public Child[] getConnectors(ElementInfo info) {
        // Index 0 runs when num1 >= num2 and index 1 otherwise. run depends on this position, not
        // on the child ids, so reordering the array would swap which branch each result reaches.
        return new Child[]{
                new Child(info, "is-less-to") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_NAME_TRUE.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{
                                GET_CONNECTORS_NAME_TRUE_DESC_1.get(),
                                GET_CONNECTORS_NAME_TRUE_DESC_2.get(),
                                GET_CONNECTORS_NAME_TRUE_DESC_3.get()
                        };
                    }

                    // The lime pane marks the first (true) branch; the second child uses a red
                    // pane.
                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.LIME_STAINED_GLASS_PANE;
                    }
                },
                new Child(info, "is-not-less-to") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_NAME_FALSE.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{
                                GET_CONNECTORS_NAME_FALSE_DESC_1.get(),
                                GET_CONNECTORS_NAME_FALSE_DESC_2.get(),
                                GET_CONNECTORS_NAME_FALSE_DESC_3.get()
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
     * Each call re-reads both arguments. A NaN in either value makes the comparison false, so the
     * second connector runs.
     */
    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        // Both values are compared as decimals, so num1 = 3.2 and num2 = 3.8 take the false branch.
        // With 5 and 5 the true branch runs. A null argument throws NullPointerException and a
        // non-Number throws ClassCastException.
        if (((Number) getArguments(info)[0].getValue(instance)).doubleValue() >= ((Number) getArguments(info)[1].getValue(instance)).doubleValue()) getConnectors(info)[0].run(instance);
        else getConnectors(info)[1].run(instance);
    }
}
