/*
 * A script element that compares two number arguments and continues the script down one of two
 * connectors. getArguments declares the two NUMBER inputs and getConnectors declares the two
 * branches. run reads both values from the script instance, compares them, and runs the connector
 * at index 0 when the second number is strictly larger, otherwise the one at index 1. Display text
 * comes from static Phrase entries with English defaults, read through get() whenever a getter is
 * called.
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

public class GreaterThan extends Element {

    public GreaterThan(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("GreaterThan.name","Greater Than");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Fixed identifier, unlike getName, which returns translated text.
        return "greater-than";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.COMPARATOR;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("GreaterThan.desc1","Returns true or false depending");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("GreaterThan.desc2","if the num 2 is greater than num 1");
    /**
     * This third line states the same test that run performs, num1 < num2.
     */
    private static final Phrase GET_DESCRIPTION_3 = Phrase.create("GreaterThan.desc3","Num1 < Num2");
    @Override
    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get(),
                GET_DESCRIPTION_3.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_NUMBER_1 = Phrase.create("GreaterThan.number1","Number 1");
    private static final Phrase GET_ARGUMENTS_NUMBER_2 = Phrase.create("GreaterThan.number2","Number 2");
    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // Order matters: run reads index 0 as num1 and index 1 as num2, so swapping these entries
        // would reverse the comparison.
        return new Argument[]{
                new Argument("num1", GET_ARGUMENTS_NUMBER_1.get(), DataType.NUMBER, elementInfo),
                new Argument("num2", GET_ARGUMENTS_NUMBER_2.get(), DataType.NUMBER, elementInfo)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        // Empty, so the outcome is expressed only by which connector runs and no value is handed
        // to later elements.
        return new OutcomingVariable[]{};
    }

    private static final Phrase GET_CONNECTORS_NAME_TRUE = Phrase.create("GreaterThan.true","True");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_1 = Phrase.create("GreaterThan.true.desc1","Will be executed if num 2");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC_2 = Phrase.create("GreaterThan.true.desc2","is greater than num 1");
    private static final Phrase GET_CONNECTORS_NAME_FALSE = Phrase.create("GreaterThan.false","False");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_1 = Phrase.create("GreaterThan.false.desc1","Will be executed if num 2");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC_2 = Phrase.create("GreaterThan.false.desc2","is not greater than num 1");
    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        // run picks a connector by position, so index 0 must stay the true branch and index 1 the
        // false branch; reordering them would invert the element's behaviour.
        return new Child[]{
                new Child(elementInfo, "is-greater-than") {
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

                    @Override
                    public XMaterial getIcon() {
                        // A lime pane marks the true branch, and a red pane marks the false branch
                        // below.
                        return XMaterial.LIME_STAINED_GLASS_PANE;
                    }
                },
                new Child(elementInfo, "is-not-greater-than") {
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
     * Each call to getArguments and getConnectors here builds fresh arrays bound to this
     * elementInfo, so each run works from the current element configuration.
     */
    @Override
    public void run(ElementInfo elementInfo, ScriptInstance instance) {
        // Both values are compared as decimals, so 2.1 and 2.9 take the true branch. A value that
        // is not a Number throws ClassCastException here.
        double num1 = ((Number) getArguments(elementInfo)[0].getValue(instance)).doubleValue();
        double num2 = ((Number) getArguments(elementInfo)[1].getValue(instance)).doubleValue();

        // The comparison is strict, so equal values take the false branch. For example, num1 = 3
        // and num2 = 7 gives 3 < 7 true and runs index 0, "is-greater-than". num1 = 5 and num2 = 5
        // gives false and runs index 1, "is-not-greater-than".
        getConnectors(elementInfo)[(num1 < num2) ? 0 : 1].run(instance);
    }
}
