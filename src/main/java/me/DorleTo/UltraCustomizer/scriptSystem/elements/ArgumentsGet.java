/*
 * Script element that takes an argument array and a 1-based position, exposes the argument at that
 * position as the string output "value", and then continues along its single "next" connector. The
 * argument, output and connector definitions are rebuilt from elementInfo on each call, and run
 * reads them by array index. The order in those arrays must therefore match the indices used in
 * run.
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

public class ArgumentsGet extends Element {

    public ArgumentsGet(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("ArgumentsGet.name", "Get Argument by Number");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Registration deduplicates elements by this name, so it must stay unique among all
        // elements.
        return "arguments-get-number";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.PAPER;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("ArgumentsGet.desc1", "Retrieves the Argument and returns");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("ArgumentsGet.desc2", "nothing if there isn't an argument");

    @Override
    public String[] getDescription() {
        // The empty string between the two phrases shows as a blank line in the description.
        return new String[]{GET_DESCRIPTION_1.get(), "", GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS = Phrase.create("ArgumentsGet.argument", "Arguments");
    private static final Phrase GET_ARGUMENT_NUMBER = Phrase.create("ArgumentsGet.argumentNumber", "Argument Number");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[]{
                new Argument("arguments", GET_ARGUMENTS.get(), DataType.ARGUMENTS, elementInfo),
                new Argument("number", GET_ARGUMENT_NUMBER.get(), DataType.NUMBER, elementInfo)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_VALUE = Phrase.create("ArgumentsGet.value", "Value");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[]{
                new OutcomingVariable("value", GET_OUTCOMING_VARIABLES_VALUE.get(), DataType.STRING, elementInfo)
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        String[] arguments = (String[]) getArguments(elementInfo)[0].getValue(scriptInstance);
        // The value is unboxed as a long before narrowing to int, so a NUMBER argument is expected
        // to arrive as a Long.
        int number = (int) (long) getArguments(elementInfo)[1].getValue(scriptInstance);

        // A position of zero or below falls back to the first argument.
        if(number <= 0){
            number = 1;
        }

        // For arguments ["a","b"]: number 2 gives "b", 0 is raised to 1 and gives "a", and 3 is
        // beyond the length and gives "".
        String value = arguments.length >= number ? arguments[number-1] : "";

        // The value is captured here, so every later request returns it unchanged; it is
        // registered before the connector runs so elements reached through "next" can read it.
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return value;
            }
        });

        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
