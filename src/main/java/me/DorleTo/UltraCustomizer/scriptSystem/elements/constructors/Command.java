/*
 * Matches chat commands typed by players against script-defined command names and runs the
 * matching script with the sender and the split arguments. A static singleton, set by the
 * constructor, lets the static helpers createNewInfo and RedefineCommandName build or rename the
 * name argument with no instance at hand, so a Command must be constructed before either is
 * called. The handler passes call a factory, a comparator that tries longer names first, a flag
 * and the player; when call returns true the typed command is cancelled.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class Command extends Constructor {

    /**
     * Set only in the constructor; a later construction replaces it.
     */
    private static Command singleton;

    public Command(UltraCustomizer plugin) {
        super(plugin);
        singleton = this;
    }

    private static final Phrase GET_NAME = Phrase.create("Command.name", "Command");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "command-event";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.COMMAND_BLOCK;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("Command.desc1", "Will be issued if a specific");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("Command.desc2", "command has been run by a player");
    @Override
    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_COMMAND = Phrase.create("Command.command", "Command");
    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[]{new Argument("name", GET_ARGUMENTS_COMMAND.get(), DataType.STRING, info)};
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_ARGUMENTS = Phrase.create("Command.argument", "Arguments");
    private static final Phrase GET_OUTCOMING_VARIABLES_SENDER = Phrase.create("Command.sender", "Sender");
    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[]{
                new OutcomingVariable("args", GET_OUTCOMING_VARIABLES_ARGUMENTS.get(), DataType.ARGUMENTS, info),
                new OutcomingVariable("player", GET_OUTCOMING_VARIABLES_SENDER.get(), DataType.PLAYER, info),
        };
    }

    @EventHandler
    public void command(PlayerCommandPreprocessEvent e) {
        if(super.call((info) -> {
            ScriptInstance instance = new ScriptInstance();

            String value = (String) info.getElement().getArguments(info)[0].getValue(instance);

            // A match needs the name followed by a space, or the whole message equal to the name,
            // both ignoring case, so "/warpx" does not fire a "warp" script.
            if(!e.getMessage().toLowerCase().startsWith("/" + value.toLowerCase() + " ") && !e.getMessage().equalsIgnoreCase("/" + value)) {
                return null;
            }

            // The +1 skips the leading slash. For "/warp home" and name "warp", substring(5) gives
            // " home", trimmed to "home", so args is ["home"]; for "/warp" alone the text is empty
            // and args is an empty array.
            String argumentText = e.getMessage().substring(value.length() + 1).trim();
            // Splitting on single spaces keeps empty entries: "/warp a  b" yields ["a", "", "b"].
            String[] args = argumentText.length() == 0 ? new String[0] : argumentText.split(" ");

            getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return args;
                }
            });

            getOutcomingVariables(info)[1].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e.getPlayer();
                }
            });

            return instance;
        }, (script, other) -> {
            // Longer command names are tried first
            int scriptLength = getCommandName(script.getFirstElement()).length();
            int otherLength = getCommandName(other.getFirstElement()).length();

            // otherLength - scriptLength sorts by descending length. "warp set" (8) comes before
            // "warp" (4), so a multi-word name is tried before its shorter prefix.
            return otherLength - scriptLength;
        }, true, e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    private static final Phrase GET_INFO = Phrase.create("Command.infoDesc", "Command", Colors.GRAY);
    @Override
    public String[] getArgumentInfoDescription(ElementInfo info) {
        // §e is the Minecraft formatting code for yellow, so the slash and name show in yellow
        // after the gray label.
        return new String[]{GET_INFO.get() + " §e/" + getCommandName(info)};
    }

    /**
     * Reads the stored static value, not the per-instance value the handler resolves.
     */
    public String getCommandName(ElementInfo info) {
        return (String) getArguments(info)[0].getStaticValue();
    }

    /**
     * The new info belongs to the singleton element; the command text is stored as the static
     * value of its first argument.
     */
    public static ElementInfo createNewInfo(String command, ElementInfo workingScript, Folder folder) {
        ElementInfo info = new ElementInfo(singleton, workingScript, folder);
        info.setStaticValue(singleton.getArguments(null)[0], command);

        return info;
    }

    /**
     * Updates the name in place, then saves through the info's folder with the parent script, so
     * the change is written at once.
     */
    public static void RedefineCommandName(String name, ElementInfo info, Script parent) {
        info.setStaticValue(singleton.getArguments(null)[0], name);
        info.getFolder().save(parent);
    }

    @Override
    public boolean isUnlisted() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
