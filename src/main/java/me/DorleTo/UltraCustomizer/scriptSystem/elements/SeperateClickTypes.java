/*
 * Routes a script by mouse button: it reads a click-type input and runs the left-click connector
 * for a left click or the right-click connector for a right click. getConnectors defines the two
 * branches as anonymous Child objects with translated names, descriptions and icons, and run picks
 * one by its array index. Any other click type, or a null value, matches neither test. In that
 * case no connector runs and this path of the script ends here. The element has no outgoing
 * variables.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

public class SeperateClickTypes extends Element {

    public SeperateClickTypes(UltraCustomizer ultraCustomizer) {
        super(ultraCustomizer);
    }

    private static final Phrase GET_NAME = Phrase.create("SeperateClickTypes.name", "Seperate Click Types");

    public String getName() {
        return GET_NAME.get();
    }

    public String getInternalName() {
        return "seperator-clicktype";
    }

    public boolean isHidingIfNotCompatible() {
        return true;
    }

    public XMaterial getMaterial() {
        return XMaterial.MAGENTA_STAINED_GLASS;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("SeperateClickTypes.desc1", "This Element can be used to assign");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("SeperateClickTypes.desc2", "different Actions to each Mouse Button");

    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(),
    			GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_CLICK_TYPE = Phrase.create("SeperateClickTypes.clickType", "Click Type");

    /**
     * A single input at index 0, typed as CLICK_TYPE. run casts its value to ActionType, so it
     * must hold one.
     */
    public Argument[] getArguments(ElementInfo caller) {
        return new Argument[]{
                new Argument("type", GET_ARGUMENTS_CLICK_TYPE.get(), DataType.CLICK_TYPE, caller)
        };
    }

    public OutcomingVariable[] getOutcomingVariables(ElementInfo caller) {
        return new OutcomingVariable[0];
    }


    /**
     * Names and two-line descriptions for the two branches, read through Phrase each time a Child
     * asks for them.
     */
    private static final Phrase GET_CONNECTORS_LEFT_CLICK_NAME = Phrase.create("SeperateClickTypes.leftClick", "Left Click");
    private static final Phrase GET_CONNECTORS_LEFT_CLICK_DESC_1 = Phrase.create("SeperateClickTypes.leftClick.desc1", "Will be executed if the left");
    private static final Phrase GET_CONNECTORS_LEFT_CLICK_DESC_2 = Phrase.create("SeperateClickTypes.leftClick.desc2", "mouse button has been pressed");
    private static final Phrase GET_CONNECTORS_RIGHT_CLICK_NAME = Phrase.create("SeperateClickTypes.rightClick", "Right Click");
    private static final Phrase GET_CONNECTORS_RIGHT_CLICK_DESC_1 = Phrase.create("SeperateClickTypes.rightClick.desc1", "Will be executed if the right");
    private static final Phrase GET_CONNECTORS_RIGHT_CLICK_DESC_2 = Phrase.create("SeperateClickTypes.rightClick.desc2", "mouse button has been pressed");

    /**
     * Index 0 must stay the left-click branch and index 1 the right-click branch, because run
     * selects them by position, not by the keys "left-click" and "right-click".
     */
    public Child[] getConnectors(ElementInfo caller) {
        return new Child[]{
            new Child(caller, "left-click") {
                public String getName() {
                    return GET_CONNECTORS_LEFT_CLICK_NAME.get();
                }

				public String[] getDescription() {
					return new String[]{
							GET_CONNECTORS_LEFT_CLICK_DESC_1.get(),
							GET_CONNECTORS_LEFT_CLICK_DESC_2.get()
					};
				}

                public XMaterial getIcon() {
                    return XMaterial.PURPLE_STAINED_GLASS_PANE;
                }
            },
            new Child(caller, "right-click") {

                public String getName() {
                    return GET_CONNECTORS_RIGHT_CLICK_NAME.get();
                }

				public String[] getDescription() {
					return new String[]{
							GET_CONNECTORS_RIGHT_CLICK_DESC_1.get(),
							GET_CONNECTORS_RIGHT_CLICK_DESC_2.get()
					};
				}

                public XMaterial getIcon() {
                    return XMaterial.PURPLE_STAINED_GLASS_PANE;
                }
            }
        };
    }

    public void run(ElementInfo caller, ScriptInstance instance) {
        // A value of another type throws ClassCastException here. A null value passes the cast and
        // then falls through both checks.
        ActionType clickType = (ActionType) getArguments(caller)[0].getValue(instance);

        // The two checks are separate ifs rather than else-if. A single value can equal only one
        // constant, so at most one branch runs per call.
        if(clickType == ActionType.LEFT) {
            getConnectors(caller)[0].run(instance);
        }

        if(clickType == ActionType.RIGHT) {
            getConnectors(caller)[1].run(instance);
        }
    }
}
