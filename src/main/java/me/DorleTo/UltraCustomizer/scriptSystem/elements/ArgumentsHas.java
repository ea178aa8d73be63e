/*
 * Script element that checks whether an argument array has any entries, exposes the answer as the
 * boolean output "result", and then runs its single "next" connector. Its inputs, output and
 * connector are each defined in their override and fetched by index in run.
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

public class ArgumentsHas extends Element {

    public ArgumentsHas(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("ArgumentsHas.name", "Has Arguments");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Registration matches elements by this name, so it must not collide with another
        // element's internal name.
        return "arguments-has";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.PAPER;
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("ArgumentsHas.desc", "Check if there are Arguments provided by a command");

    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION.get()};
    }

    private static final Phrase GET_ARGUMENTS = Phrase.create("ArgumentsHas.argument", "Arguments");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[]{
                new Argument("arguments", GET_ARGUMENTS.get(), DataType.ARGUMENTS, elementInfo)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_RESULT = Phrase.create("ArgumentsHas.result", "Result");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[]{
                new OutcomingVariable("result", GET_OUTCOMING_VARIABLES_RESULT.get(), DataType.BOOLEAN, elementInfo)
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

        // An empty array gives false; any array with at least one entry, even [""], gives true.
        boolean has = arguments.length != 0;

        // The result is computed once above and each later request returns that same value;
        // registering it before running "next" makes it available to the elements that follow.
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return has;
            }
        });

        // Always continues along "next"; the element does not branch on the result itself.
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
