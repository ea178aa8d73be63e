/*
 * Provides a script element that checks whether two strings are equal and exposes the outcome as a
 * boolean "result" variable. run fetches both strings by argument index, decides the answer once,
 * and registers a requester holding that fixed value on the script instance. It then passes
 * control to the "next" connector, so anything downstream can read the result.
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

public class CompareString extends Element {

    public CompareString(UltraCustomizer plugin) {super(plugin);}

    private static final Phrase GET_NAME = Phrase.create("CompareString.name", "Compare String");
    @Override
    public String getName() {return GET_NAME.get();}

    public String getInternalName() {return "string-compare";}

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {return XMaterial.COMPARATOR;}

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("CompareString.desc1", "Will check if two Strings");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("CompareString.desc2", "contain the same");

    @Override
    public String[] getDescription() {
        return new String[] {GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_FIRST_STRING = Phrase.create("CompareString.firstString", "First String");
    private static final Phrase GET_ARGUMENTS_SECOND_STRING = Phrase.create("CompareString.secondString", "Second String");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // run reads index 0 as the first string and index 1 as the second; the order matters only
        // for the null handling below.
        return new Argument[] {
                new Argument("a", GET_ARGUMENTS_FIRST_STRING.get(), DataType.STRING, elementInfo),
                new Argument("b", GET_ARGUMENTS_SECOND_STRING.get(), DataType.STRING, elementInfo),
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_RESULT = Phrase.create("CompareString.result", "Result");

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
        String a = (String) getArguments(elementInfo)[0].getValue(scriptInstance);
        String b = (String) getArguments(elementInfo)[1].getValue(scriptInstance);

        // The check is exact and case-sensitive, so "Hello" and "hello" give false. A null first
        // string always gives false, even when the second is null too. A null second string
        // against a non-null first one also gives false through equals.
        boolean equals = a != null && a.equals(b);

        // Registering before the next connector runs makes "result" available to the elements
        // reached from here.
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return equals;
            }
        });

        // The script continues whether the strings matched or not; branching on the result is left
        // to later elements.
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
