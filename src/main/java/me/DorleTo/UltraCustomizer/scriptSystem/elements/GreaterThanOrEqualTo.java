/*
 * Acts as a script element that reads two number arguments, compares them, and runs one of its two
 * connectors, with no output variables. The arguments and connectors are rebuilt on each call, and
 * run picks them by array position, so their order in getArguments and getConnectors is part of
 * the contract with run. All display texts are static Phrase constants, each with a key and a
 * default text, read through get() whenever a name or description is asked for.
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

public class GreaterThanOrEqualTo extends Element {

    public GreaterThanOrEqualTo(UltraCustomizer plugin) {
        super(plugin);
    }

    /**
     * The key and default text are fixed here, and get() is called in each getName call rather
     * than stored.
     */
    private static final Phrase GET_NAME = Phrase.create("GreaterThanOrEqual.name", "Greater Than or Equal To");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Unlike getName, this id is a constant string and does not pass through a Phrase.
        return "greater-or-equal-to";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.COMPARATOR;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("GreaterThanOrEqual.desc1", "Returns true or false depending");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("GreaterThanOrEqual.desc2", "if the value is greater than or equal to");
    /**
     * This third line states the exact test made in run, num1 <= num2, which the connector texts
     * word as num 2 being at least num 1.
     */
    private static final Phrase GET_DESCRIPTION_3 = Phrase.create("GreaterThanOrEqual.desc3", "Num1 <= Num2");
    @Override
    public String[] getDescription() {
        return new String[] {
            GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get(), GET_DESCRIPTION_3.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_NUMBER_1 = Phrase.create("GreaterThanOrEqual.number1", "Number 1");
    private static final Phrase GET_ARGUMENTS_NUMBER_2 = Phrase.create("GreaterThanOrEqual.number2", "Number 2");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // The ids "num1" and "num2" are paired with NUMBER types, and run reads them as positions
        // 0 and 1, so reordering this array swaps the operands.
        return new Argument[]{
            new Argument("num1", GET_ARGUMENTS_NUMBER_1.get(), DataType.NUMBER, elementInfo),
            new Argument("num2", GET_ARGUMENTS_NUMBER_2.get(), DataType.NUMBER, elementInfo)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        // The comparison result is not stored as a variable; it only chooses which connector runs.
        return new OutcomingVariable[]{};
    }

    private static final Phrase GET_CONNECTORS_NAME_TRUE =
        Phrase.create("GreaterThanOrEqual.true", "True");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_1 =
        Phrase.create("GreaterThanOrEqual.true.desc1", "Will be executed if num 2");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_2 =
        Phrase.create("GreaterThanOrEqual.true.desc2", "is greater than or");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_3 =
        Phrase.create("GreaterThanOrEqual.true.desc3", "equal to num 1");
    private static final Phrase GET_CONNECTORS_NAME_FALSE = Phrase.create("GreaterThanOrEqual.false", "False");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_1 =
        Phrase.create("GreaterThanOrEqual.false.desc1", "Will be executed if num 2");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_2 =
        Phrase.create("GreaterThanOrEqual.false.desc2", "is not greater than or");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_3 =
        Phrase.create("GreaterThanOrEqual.false.desc3", "equal to num 1");
    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        // Position 0 is the True branch ("is-greater-to") and position 1 the False branch
        // ("is-not-greater-to"), matching the index computed in run, so the order of these two
        // entries must not change.
        return new Child[]{
                new Child(elementInfo, "is-greater-to") {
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

                    @Override
                    public XMaterial getIcon() {
                        // The green pane marks the True branch, and the red pane on the other
                        // connector marks False.
                        return XMaterial.LIME_STAINED_GLASS_PANE;
                    }
                }, new Child(elementInfo, "is-not-greater-to") {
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

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // The value is cast to Number and read as a decimal, so 3.7 stays 3.7. A value that is not
        // a Number throws ClassCastException, and null throws NullPointerException. Index 0 works
        // only while "num1" stays first in getArguments.
        double num1 = ((Number) getArguments(elementInfo)[0].getValue(scriptInstance)).doubleValue();
        // The second argument is read the same way, from position 1 of a freshly built argument
        // array.
        double num2 = ((Number) getArguments(elementInfo)[1].getValue(scriptInstance)).doubleValue();

        // True when num2 is at least num1, as the connector texts say. For num1 = 4, num2 = 7 the
        // index is 0. For num1 = 7, num2 = 4 it is 1, and so it is for num1 = 3.7 and num2 = 3.
        int index = num1 <= num2 ? 0 : 1;
        // Only the chosen connector runs, taken from a newly built connector array. Equal values
        // count as True: for num1 = 5 and num2 = 5 the index is 0. If either value is NaN, the
        // comparison is false in Java, so the index is 1 and the False branch runs.
        getConnectors(elementInfo)[index].run(scriptInstance);
    }
}
