/*
 * Walks a player through filling the arguments of one script element, one unfilled argument at a
 * time, and hands the finished ElementInfo to onComplete. Each step collects the outgoing
 * variables of the parent chain whose data type matches the argument. A lone candidate for an
 * unspecified type is linked automatically. When nothing matches but the type is specified, the
 * type's value editor opens; otherwise an ArgumentMatcher opens. Every path that fills an argument
 * calls openNextPage again, so the walk ends only when getNextUncheckedArgument returns null.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import java.util.Arrays;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.dependencies.commons.lang3.ArrayUtils;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;

import org.bukkit.entity.Player;

public abstract class ElementSetup {

    private final Player p;
    private final UltraCustomizer plugin;
    private final ElementInfo current;
    /**
     * Holds the ancestors first, then the direct parent, and is empty for a top-level element.
     * These are the only sources of variables offered for arguments.
     */
    private final ElementInfo[] parents;

    /**
     * Both constructors start the walk immediately. A subclass's onComplete or onBack may
     * therefore run before that subclass's own field initialisers have run.
     */
    public ElementSetup(Player p, UltraCustomizer plugin, Element element, ElementInfo parent, Folder folder) {
        this.p = p;
        this.plugin = plugin;
        this.current = new ElementInfo(element, parent, folder);

        if (parent != null)
            parents = ArrayUtils.add(parent.getAllParents(), parent);
        else
            parents = new ElementInfo[0];

        openNextPage();
    }

    /**
     * Re-runs setup for an existing element. Its parents come from its stored chain, and its
     * settings are cleared before the first page opens.
     */
    public ElementSetup(Player p, UltraCustomizer plugin, ElementInfo element) {
        this.p = p;
        this.plugin = plugin;
        this.current = element;

        parents = this.current.getAllParents();
        element.clearSettings();

        openNextPage();
    }

    public abstract void onBack();

    private static final Phrase CREATE_A_VALUE = Phrase.create("ElementSetup.createAValue", "Create a Value");

    public void openNextPage() {
        Argument arg = getNextUncheckedArgument();

        if (arg != null) {
            // The lambda's p is a parent ElementInfo, not the player field. Each parent's
            // variables are read for that parent's own info, and data types are matched by
            // identity with ==.
            OutcomingVariable[] options = Arrays.stream(parents)
                    .flatMap(p -> Arrays.stream(p.getElement().getOutcomingVariables(p)))
                    .filter(v -> v.getDataType() == arg.getDataType())
                    .toArray(OutcomingVariable[]::new);

            if (options.length == 1 && !arg.getDataType().isSpecified()) { //If there is only one variable available and the DataType isn't specified than it will automatically choose
                arg.setLinkedVariable(options[0].getAsVariable());
                openNextPage();
                return;
            }

            if (options.length == 0 && arg.getDataType().isSpecified()) { //If there is no variable available, and the DataType is specified than it will directly go into the editor view so the value can be set
                // The options array is always empty here. The callback stores the created value as
                // a static value and moves on to the next argument.
                arg.getDataType().create(p, plugin, arg.getName(), CREATE_A_VALUE.get(), options, current.getFolder(), new Callback<Object>() {
                    @Override
                    public void run(Object value) {
                        arg.setStaticValue(value);
                        ElementSetup.this.openNextPage();
                    }
                });
                return;
            }

            // Covers the remaining cases: several candidates, a single candidate for a specified
            // type, or no candidates for an unspecified type.
            new ArgumentMatcher(p, plugin, current, parents, arg, options) {
                @Override
                public void onComplete() {
                    ElementSetup.this.openNextPage();
                }

                @Override
                public void onBack() {
                    ElementSetup.this.onBack();
                }
            };
        } else {
            // Reached only when every argument has a static value or a linked variable.
            onComplete(current);
        }
    }

    /**
     * Returns the first argument, in the order getArguments gives for this info, that has neither
     * a static value nor a linked variable. Returns null when all of them are set.
     */
    public Argument getNextUncheckedArgument() {
        for (Argument arg : current.getElement().getArguments(current)) {
            if (!arg.hasStaticValue() && !arg.hasLinkedVariable()) return arg;
        }

        return null;
    }

    public abstract void onComplete(ElementInfo current);

}
