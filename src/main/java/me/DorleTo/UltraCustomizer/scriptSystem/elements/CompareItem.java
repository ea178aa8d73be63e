/*
 * Provides a script element that checks whether two item stacks are alike, publishes the answer as
 * a boolean "result" variable, and then hands control to the "next" connector. run reads both
 * items by position and computes the comparison once. It registers a requester that returns that
 * stored value, so later elements reading "result" in the same script instance see the state at
 * the moment this element ran.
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

import org.bukkit.inventory.ItemStack;

public class CompareItem extends Element {

    public CompareItem(UltraCustomizer plugin) {super(plugin);}

    private static final Phrase GET_NAME = Phrase.create("CompareItem.name", "Compare Item");
    @Override
    public String getName() {return GET_NAME.get();}

    public String getInternalName() {return "item-compare";}

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {return XMaterial.COMPARATOR;}

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("CompareItem.desc1", "Will check if two");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("CompareItem.desc2", "items are the same");

    @Override
    public String[] getDescription() {
        return new String[] {GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_FIRST_ITEM = Phrase.create("CompareItem.firstItem", "First Item");
    private static final Phrase GET_ARGUMENTS_SECOND_ITEM = Phrase.create("CompareItem.secondItem", "Second Item");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // Index 0 is the first item and index 1 the second. run reads them in this order, and only
        // the first one's isSimilar method is called.
        return new Argument[] {
                new Argument("a", GET_ARGUMENTS_FIRST_ITEM.get(), DataType.ITEM, elementInfo),
                new Argument("b", GET_ARGUMENTS_SECOND_ITEM.get(), DataType.ITEM, elementInfo),
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_RESULT = Phrase.create("CompareItem.result", "Result");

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
        ItemStack itemA = (ItemStack) getArguments(elementInfo)[0].getValue(scriptInstance);
        ItemStack itemB = (ItemStack) getArguments(elementInfo)[1].getValue(scriptInstance);

        // isSimilar compares the stacks while ignoring their amounts, so a stack of 1 and a stack
        // of 64 of an otherwise identical item give true.
        boolean equals = itemA.isSimilar(itemB);

        // The boolean is captured in the anonymous requester; index 0 of getOutcomingVariables is
        // the "result" variable declared above.
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return equals;
            }
        });

        // Registration happens before the next connector runs, so elements further down can
        // already request the result.
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
