/*
 * Routes a script down one of two connectors based on a single boolean argument. getArguments
 * declares that input and getConnectors declares the passing and failing branches. run reads the
 * argument's value from the script instance and runs the branch it picks. The order of the
 * connector array is the contract between getConnectors and run: index 0 runs on true and index 1
 * on false. Display names and descriptions come from Phrase constants created once per class and
 * read through get() on each call.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

public class IfElseStatement extends Element {

    public IfElseStatement(UltraCustomizer main) {
        super(main);
    }

    /**
     * Created once for the class; getName calls get() each time rather than keeping the resulting
     * String.
     */
    private static final Phrase GET_NAME = Phrase.create("IfElseStatement.name", "If Else Statement");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Fixed identifier, independent of the translated text returned by getName.
        return "if-else-statement";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.REPEATER;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("IfElseStatement.desc1", "Checks the statement and will");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("IfElseStatement.desc2", "execute the according action");

    @Override
    public String[] getDescription() {
        // Each Phrase becomes one description line, in array order.
        return new String[]{
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_CHECKED_STATEMENT = Phrase.create("IfElseStatement.checkedStatement", "Checked Statement");

    @Override
    public Argument[] getArguments(ElementInfo info) {
        // The statement is the only argument, so run reads it at index 0. Adding an argument ahead
        // of it would shift that index and run would read the wrong value.
        return new Argument[]{
                new Argument("statement", GET_ARGUMENTS_CHECKED_STATEMENT.get(), DataType.BOOLEAN, info)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // Returns an empty array because the element only branches and produces no values for
        // later elements.
        return new OutcomingVariable[0];
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    private static final Phrase GET_CONNECTORS_NAME_PASSING = Phrase.create("IfElseStatement.passing", "Passing");
    private static final Phrase GET_CONNECTORS_NAME_PASSING_DESC = Phrase.create("IfElseStatement.true.desc", "Will be executed if this Statement is true");
    private static final Phrase GET_CONNECTORS_NAME_FAILING = Phrase.create("IfElseStatement.failing", "Failing");
    private static final Phrase GET_CONNECTORS_NAME_FAILING_DESC = Phrase.create("IfElseStatement.false.desc", "Will be executed if this Statement is false");

    @Override
    public Child[] getConnectors(ElementInfo info) {
        // The array is rebuilt on every call. The passing child must stay first and the failing
        // child second, because run selects a child by position, not by its id.
        return new Child[]{
                new Child(info, "passing") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_NAME_PASSING.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{
                                GET_CONNECTORS_NAME_PASSING_DESC.get()
                        };
                    }

                    // The lime pane marks the branch taken on true; the failing child below uses a
                    // red pane.
                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.LIME_STAINED_GLASS_PANE;
                    }
                },
                new Child(info, "failing") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_NAME_FAILING.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{
                                GET_CONNECTORS_NAME_FAILING_DESC.get()
                        };
                    }

                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.RED_STAINED_GLASS_PANE;
                    }
                }
        };
    }

    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        // The cast unboxes the argument value. A null value throws NullPointerException and a
        // non-Boolean value throws ClassCastException, both before any branch runs.
        boolean statement = (boolean) getArguments(info)[0].getValue(instance);

        // Exactly one connector runs: true picks index 0 (passing) and false picks index 1
        // (failing). For example, a statement that evaluates to false runs the failing child and
        // skips the passing one.
        getConnectors(info)[statement ? 0 : 1].run(instance);
    }
}
