/*
 * Defines a branching script element with no arguments or outputs. Each time it runs, it continues
 * the script down exactly one of three connectors chosen at random. getConnectors builds three
 * anonymous Child objects keyed "a", "b" and "c", which share one description phrase and the same
 * yellow pane icon. run indexes into that array with a random number. The Random field lives as
 * long as the element object, so every run through this object draws from the same generator.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import java.util.Random;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;

public class TripleRandomElement extends Element {

    /**
     * One generator per element object; run draws a fresh value from it on each execution, so
     * consecutive runs are independent picks.
     */
    private final Random random = new Random();

    public TripleRandomElement(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("TripleRandomElement.name", "Random Element (30%)");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "random-30";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.SLIME_BLOCK;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("TripleRandomElement.desc1", "Will execute a random out");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("TripleRandomElement.desc2", "of 3 connected elements");

    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[0];
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[0];
    }

    /**
     * Labels for the three connectors, numbered in the same order as the array built in
     * getConnectors; the one description phrase below is shared by all three.
     */
    private static final Phrase GET_CONNECTORS_1 = Phrase.create("TripleRandomElement.element1", "1#");
    private static final Phrase GET_CONNECTORS_2 = Phrase.create("TripleRandomElement.element2", "2#");
    private static final Phrase GET_CONNECTORS_3 = Phrase.create("TripleRandomElement.element3", "3#");
    private static final Phrase GET_CONNECTORS_DESC = Phrase.create("TripleRandomElement.desc", "33% of being executed");

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        // Order matters because run picks by position: index 0 is "a", 1 is "b" and 2 is "c".
        // Adding or reordering connectors changes which one each random number selects.
        return new Child[]{
                new Child(elementInfo, "a") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_1.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{GET_CONNECTORS_DESC.get()};
                    }

                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.YELLOW_STAINED_GLASS_PANE;
                    }
                },
                new Child(elementInfo, "b") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_2.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{GET_CONNECTORS_DESC.get()};
                    }

                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.YELLOW_STAINED_GLASS_PANE;
                    }
                },
                new Child(elementInfo, "c") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_3.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{GET_CONNECTORS_DESC.get()};
                    }

                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.YELLOW_STAINED_GLASS_PANE;
                    }
                },
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // nextInt(3) yields 0, 1 or 2 with equal chance, so each connector runs about one time in
        // three. For example, a draw of 2 runs connector "c". Only the chosen connector runs; the
        // other two are skipped for this execution.
        getConnectors(elementInfo)[random.nextInt(3)].run(scriptInstance);
    }
}
