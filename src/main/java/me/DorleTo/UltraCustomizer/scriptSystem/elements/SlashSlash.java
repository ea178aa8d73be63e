/*
 * Supplies a script element that takes no arguments and publishes the fixed string "/" as its
 * single string output, named "value". It then passes control straight to its one "next"
 * connector. The editor-facing methods only describe the element. run does the work: it registers
 * a data requester for the output before calling the connector, so the elements reached afterwards
 * can read the slash.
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

public class SlashSlash extends Element {

    public SlashSlash(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("SlashSlash.name", "Slash Slash");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "Slash";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.PAPER;
    }
    
    private static final Phrase GET_DESCRIPTION = Phrase.create("SlashSlash.desc", "Will return a slash in chat");

    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION.get()};
    }

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[0];
    }

    private static final Phrase GET_OUTCOMING_VARIABLES = Phrase.create("SlashSlash.value", "Value");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        // The single output sits at index 0, which run relies on when it registers the value.
        return new OutcomingVariable[]{new OutcomingVariable("value", GET_OUTCOMING_VARIABLES.get(), DataType.STRING, elementInfo)};
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{new DefaultChild(elementInfo, "next")};
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // The requester returns the same "/" every time it is asked. Registering happens before
        // the connector runs, so the value is already in the script instance when downstream
        // elements request it.
        String value = "/";
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return value;
            }
        });
        // Index 0 is the only connector, "next", and control continues there synchronously once
        // the value is set.
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
