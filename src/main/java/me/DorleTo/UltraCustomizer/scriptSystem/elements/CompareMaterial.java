/*
 * Provides a script element that tests whether two material arguments are the same and stores the
 * answer as a boolean "result" variable for the elements that follow. run resolves both arguments
 * by position, evaluates the test once, registers a requester that keeps returning that fixed
 * value, and then continues with the "next" connector. The material values are compared directly
 * rather than through any Bukkit lookup, so the check does not depend on which materials the
 * running server supports.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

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

public class CompareMaterial extends Element {

    public CompareMaterial(UltraCustomizer plugin) {super(plugin);}

    private static final Phrase GET_NAME = Phrase.create("CompareMaterial.name", "Compare Material");
    @Override
    public String getName() {return GET_NAME.get();}

    public String getInternalName() {return "material-compare";}

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {return XMaterial.COMPARATOR;}

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("CompareMaterial.desc1", "Will check if two");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("CompareMaterial.desc2", "materials are the same");

    @Override
    public String[] getDescription() {
        return new String[] {GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_FIRST_MATERIAL = Phrase.create("CompareMaterial.firstMaterial", "First Material");
    private static final Phrase GET_ARGUMENTS_SECOND_MATERIAL = Phrase.create("CompareMaterial.secondMaterial", "Second Material");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // The argument order fixes the indexes run uses: 0 for the first material and 1 for the
        // second.
        return new Argument[] {
                new Argument("a", GET_ARGUMENTS_FIRST_MATERIAL.get(), DataType.MATERIAL, elementInfo),
                new Argument("b", GET_ARGUMENTS_SECOND_MATERIAL.get(), DataType.MATERIAL, elementInfo),
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_RESULT = Phrase.create("CompareMaterial.result", "Result");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[] {
                new OutcomingVariable("result", GET_OUTCOMING_VARIABLES_RESULT.get(), DataType.BOOLEAN, elementInfo)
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
        XMaterial a = (XMaterial) getArguments(elementInfo)[0].getValue(scriptInstance);
        XMaterial b = (XMaterial) getArguments(elementInfo)[1].getValue(scriptInstance);

        // The comparison is by reference with ==, so it is true only when both arguments hold the
        // same XMaterial instance. When neither argument has a value, both are null and the result
        // is also true.
        boolean equals = a == b;

        // The requester returns the boolean computed above, so repeated reads of "result" give the
        // same answer even if the arguments would resolve differently later.
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return equals;
            }
        });

        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
