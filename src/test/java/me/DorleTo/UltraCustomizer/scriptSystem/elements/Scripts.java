package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/**
 * Builds scripts as the script screens do: ScriptCommandListView makes a command script, ScriptEditor adds an element
 * on a connector, ElementSetup/ArgumentMatcher give an argument a static value or link it to an earlier variable.
 */
final class Scripts {

    private Scripts() { }

    /** A command script for "/command"; its root puts out the arguments (variable 0) and the player (variable 1). */
    static Script command(Folder folder, String command) {
        return Script.newScript(folder, "/" + command, "&fA test script", Command.createNewInfo(command, null, folder));
    }

    /** A new element of that internal name on the parent's connector. */
    static ElementInfo add(ElementInfo parent, int connector, String element) {
        ElementInfo info = new ElementInfo(ElementRegistration.getElementFromName(element), parent, parent.getFolder());
        parent.getElement().getConnectors(parent)[connector].setCurrentElement(info);
        return info;
    }

    /** The argument gets a static value (as its type's picker gives it). */
    static ElementInfo set(ElementInfo info, int argument, Object value) {
        info.getElement().getArguments(info)[argument].setStaticValue(value);
        return info;
    }

    /** The argument is linked to a variable an earlier element puts out. */
    static ElementInfo link(ElementInfo info, int argument, ElementInfo source, int variable) {
        info.getElement().getArguments(info)[argument].setLinkedVariable(source.getElement().getOutcomingVariables(source)[variable].getAsVariable());
        return info;
    }

    /** How a text value names an earlier text variable (StringSpecification: "%1" typed becomes "[key]"). */
    static String var(ElementInfo source, int variable) {
        return "[" + source.getElement().getOutcomingVariables(source)[variable].getAsVariable().getKey() + "]";
    }

    /** A "player-send-message" to the player the source puts out. */
    static ElementInfo message(ElementInfo parent, int connector, ElementInfo playerSource, int playerVariable, String text) {
        return set(link(add(parent, connector, "player-send-message"), 0, playerSource, playerVariable), 1, text);
    }

    /** A message to the player who typed the command of the script. */
    static ElementInfo reply(ElementInfo parent, int connector, Script script, String text) {
        return message(parent, connector, script.getFirstElement(), 1, text);
    }
}
