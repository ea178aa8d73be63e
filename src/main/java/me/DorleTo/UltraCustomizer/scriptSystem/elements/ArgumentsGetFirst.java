/*
 * Script element that takes an argument array and exposes its first entry as the string output
 * "value", or an empty string when the array is empty. It then runs its single "next" connector.
 * Its inputs, output and connector are defined by the overrides and read back by index in run, so
 * their array order must match those indices.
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

public class ArgumentsGetFirst extends Element {

    public ArgumentsGetFirst(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("ArgumentsGetFirst.name", "Get First Argument");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Must stay unique, because registration treats a second element with the same internal
        // name as a duplicate.
        return "arguments-getfirst";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.PAPER;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("ArgumentsGetFirst.desc1", "Retrieves the first argument from a command");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("ArgumentsGetFirst.desc2", "will return nothing if there isn't an argument");

    @Override
    public String[] getDescription() {
        // The middle empty string shows as a blank description line.
        return new String[]{GET_DESCRIPTION_1.get(), "", GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS = Phrase.create("ArgumentsGetFirst.argument", "Arguments");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[]{
                new Argument("arguments", GET_ARGUMENTS.get(), DataType.ARGUMENTS, elementInfo)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_VALUE = Phrase.create("ArgumentsGetFirst.value", "Value");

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
        // Index 0 is the single "arguments" entry defined in getArguments.
        String[] arguments = (String[]) getArguments(elementInfo)[0].getValue(scriptInstance);

        // For ["x","y"] the value is "x"; for an empty array it is "", so this element never
        // leaves the output unset.
        String value = arguments.length >= 1 ? arguments[0] : "";

        // Registered before the connector runs so elements reached through "next" can request it;
        // each request returns the value fixed at this point.
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return value;
            }
        });

        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
