/*
 * The base for every script building block: subclasses give names, icon, arguments, outputs and
 * connectors for a placed ElementInfo, and run does the block's work against a script instance.
 * The shared methods build editor lore lines that describe each argument's static value or linked
 * source variable, and the variables the element puts out. Elements compare equal by internal
 * name.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;

import org.bukkit.event.Listener;

public abstract class Element implements Listener {

    public UltraCustomizer plugin;

    public Element(UltraCustomizer pl) {
        plugin = pl;
    }

    public String getRequiredPlugin() {
        return null;
    }

    public abstract String getName();
    public abstract String getInternalName();
    public abstract boolean isHidingIfNotCompatible();
    public abstract XMaterial getMaterial();

    public abstract String[] getDescription();

    public abstract Argument[] getArguments(ElementInfo elementInfo);
    public abstract OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo);
    public abstract Child[] getConnectors(ElementInfo elementInfo);

    public abstract void run(ElementInfo elementInfo, ScriptInstance scriptInstance);

    private final static Phrase ELEMENT_ARGUMENT_TITLE = Phrase.create("Element.argumentTitle", "Arguments", Colors.GRAY);
    private final static Phrase ELEMENT_ARGUMENT_DESC = Phrase.create("Element.argumentDesc", "from", Colors.GRAY);

    private static final Phrase ELEMENT_VARIABLE_DESCRIPTION = Phrase.create("Element.variableDescription", "Created Variables", Colors.GRAY);

    public boolean equals(Object obj) {
        if(!(obj instanceof Element)){
            return false;
        }
        Element e = (Element) obj;
        return e.getInternalName().equals(getInternalName());
    }

    /**
     * Returns an empty array when the element has no arguments; otherwise a title line followed by
     * an entry for each argument that is linked or has a static value.
     */
    public String[] getArgumentInfoDescription(ElementInfo elementInfo){

        List<String> description = new ArrayList<>();
        Argument[] arguments = getArguments(elementInfo);
        ElementInfo[] parents = elementInfo.getAllParents();
        // Includes ancestor variables of every type, whereas Argument.getValue passes only STRING
        // ones. An ancestor whose element is not loaded puts out none.
        OutcomingVariable[] vars = Arrays.stream(parents).filter(ElementInfo::hasElementLoaded).flatMap(pElementInfo -> Arrays.stream(pElementInfo.getElement().getOutcomingVariables(pElementInfo))).toArray(OutcomingVariable[]::new);

        if(arguments.length != 0) {
            description.add(ELEMENT_ARGUMENT_TITLE.get());
            int count = 1;
            for (Argument argument : arguments) {

                if (argument.hasLinkedVariable()) {

                    // No instance is given, since only the link's source element id and variable
                    // key are read.
                    Variable linkedVariable = argument.getLinkedVariable(null);

                    String elementId = linkedVariable.getSourceElementId();
                    String key = linkedVariable.getSourceArgumentKey();

                    // The source is searched only among this element's ancestors, by their id.
                    ElementInfo sourceInfo = Arrays.stream(parents).filter(pElementInfo -> pElementInfo.getId().equals(elementId)).findFirst().orElse(null);
                    OutcomingVariable[] variables = sourceInfo != null && sourceInfo.hasElementLoaded() ? sourceInfo.getElement().getOutcomingVariables(sourceInfo) : new OutcomingVariable[0];
                    OutcomingVariable sourceVariable = Arrays.stream(variables).filter(pOutcomingVariable -> pOutcomingVariable.getKey().equals(key)).findFirst().orElse(null);

                    // A link whose source is no longer an ancestor, or no longer puts out that
                    // variable, has nothing to show.
                    if (sourceVariable == null) {
                        // The count still advances so the last-argument check below stays right.
                        count++;
                        continue;
                    }

                    description.add("§7- §e" + sourceVariable.getName() + " §f<" + Tools.getEnumName(sourceVariable.getDataType()) + ">");
                    description.add("    " + ELEMENT_ARGUMENT_DESC.get() + " §e" + sourceInfo.getElement().getName());
                    // count is the argument's 1-based position, so a blank line follows every
                    // linked entry but one for the last argument; with three arguments linked at
                    // positions 1 and 2, both get a blank after them, position 3 would not. Static
                    // value entries never get one.
                    if(count != arguments.length){
                        description.add("");
                    }
                } else if(argument.hasStaticValue()){
                    // The display text is built from the stored value and the ancestor variables,
                    // then passed through Text.color.
                    description.add("§7- §f" + Text.color(argument.getDataType().getDisplay(argument.getStaticValue(), vars)));
                }
                count++;
            }
        }

        return description.toArray(new String[0]);
    }

    /**
     * Lists each outgoing variable with its name and data type under a title, or nothing when
     * there are none.
     */
    public String[] getVariableInfoDescription(ElementInfo elementInfo){
        List<String> description = new ArrayList<>();
        OutcomingVariable[] vars = getOutcomingVariables(elementInfo);
        if(vars.length != 0){
            description.add(ELEMENT_VARIABLE_DESCRIPTION.get());
            Arrays.stream(vars).map(pOutcomingVariable -> "§7- §e" + pOutcomingVariable.getName() + " §f<" + Tools.getEnumName(pOutcomingVariable.getDataType()) + ">").forEach(description::add);
        }

        return description.toArray(new String[0]);
    }

    /**
     * Editable by default; subclasses may return false, which ElementInfo.isEditable checks first.
     */
    public boolean isEditable(){
        return true;
    }
}
