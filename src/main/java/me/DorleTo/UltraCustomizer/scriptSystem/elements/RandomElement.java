/*
 * Branch element with no inputs or outputs that picks one of its two connectors at random on every
 * run and executes only that one. getConnectors builds both branches as anonymous Child instances
 * that differ only in key and label. run chooses between them by array index, using a Random held
 * by the element.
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

public class RandomElement extends Element {

	private static final Phrase GET_NAME = Phrase.create("RandomElement.name", "Random Element (50%)");

    public RandomElement(UltraCustomizer ultraCustomizer) {
		super(ultraCustomizer);
	}

	public String getName() {
		return GET_NAME.get();
	}

	public String getInternalName() {
		return "random-50";
	}

	public boolean isHidingIfNotCompatible() {
		return false;
	}

	public XMaterial getMaterial() {
		return XMaterial.SLIME_BLOCK;
	}

	public String[] getDescription() {
		return new String[]{
			"Will execute a random out",
			"of 2 connected elements"
		};
	}

	public Argument[] getArguments(ElementInfo caller) {
		return new Argument[0];
	}

	public OutcomingVariable[] getOutcomingVariables(ElementInfo caller) {
		return new OutcomingVariable[0];
	}

	/**
	 * The array order matters. Index 0 is the "a" branch and index 1 the "b" branch, matching the
	 * two values random.nextInt(2) can return.
	 */
	public Child[] getConnectors(ElementInfo caller) {
		return new Child[]{
			new Child(caller,"a") {
				public String getName() {
					return "1#";
				}

				public String[] getDescription() {
					return new String[]{
						"50% of being executed"
					};
				}

				public XMaterial getIcon() {
					return XMaterial.YELLOW_STAINED_GLASS_PANE;
				}
			},
			new Child(caller, "b") {

				public String getName() {
					return "2#";
				}

				public String[] getDescription() {
					return new String[]{
						"50% of being executed"
					};
				}

				public XMaterial getIcon() {
					return XMaterial.YELLOW_STAINED_GLASS_PANE;
				}
			}
		};
	}

    /**
     * One generator per element object, reused across every run instead of being created per call.
     */
    private final Random random = new Random();

	public void run(ElementInfo caller, ScriptInstance instance) {
		// nextInt(2) yields 0 or 1 with equal odds, giving each branch the 50% its labels state. A
		// new array is built on each call, but a given index always maps to the same branch.
		getConnectors(caller)[random.nextInt(2)].run(instance);
	}
}
