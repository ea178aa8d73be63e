/*
 * Turns a NUMBER argument into a STRING variable and then continues to a single next connector.
 * run reads the number and registers the "text" outcoming variable on the script instance. The
 * variable's DataRequester returns the number joined with an empty string. run then runs the
 * "next" child, so the variable is registered before later elements execute.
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

public class NumberToText extends Element {

    public NumberToText(UltraCustomizer main) {
        super(main);
    }

    private static final Phrase GET_NAME = Phrase.create("NumberToText.name", "Number To Text");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "convert-number-text";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.HOPPER_MINECART;
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("NumberToText.desc", "Converts a Number Variable to Text Variable");

    @Override
    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_NUMBER = Phrase.create("NumberToText.number", "Number");

    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[]{
                new Argument("number", GET_ARGUMENTS_NUMBER.get(), DataType.NUMBER, info)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_TEXT = Phrase.create("NumberToText.text", "Text");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // The single STRING output at index 0, with id "text", is the one run registers.
        return new OutcomingVariable[]{
                new OutcomingVariable("text", GET_OUTCOMING_VARIABLES_TEXT.get(), DataType.STRING, info)
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo info) {
        // There is only one default child, so run always continues through index 0.
        return new Child[]{
                new DefaultChild(info, "next")
        };
    }

    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        // The value is read once here and captured by the requester below. Every later request
        // builds its text from this value, not from a fresh read of the argument.
        Object number = getArguments(info)[0].getValue(instance);

        getOutcomingVariables(info)[0].register(instance, new DataRequester() {
            @Override
            public Object request() {
                // Uses Java string conversion: an Integer 5 becomes "5", a Double 5.0 becomes
                // "5.0", and a null value becomes "null" rather than throwing.
                return number + "";
            }
        });

        getConnectors(info)[0].run(instance);
    }
}
