/*
 * Provides a script element that prompts a player for a line of text through a UserInput dialog
 * and resumes the script with what they typed. run reads the player, title and subtitle arguments.
 * For an online player, it creates an anonymous UserInput whose onResult stores the text as the
 * "input" output and then runs the "next" connector. Control returns from run immediately, and the
 * rest of the script only proceeds when a result arrives. If the player is null or offline, no
 * prompt is made and the script stops at this element.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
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

import org.bukkit.entity.Player;

public class UserTextInput extends Element {

    private final UltraCustomizer plugin;

    public UserTextInput(UltraCustomizer plugin) {
        super(plugin);
        this.plugin = plugin;
    }

    private static final Phrase GET_NAME = Phrase.create("UserTextInput.name", "Text User Input");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "user-input-text";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.WRITABLE_BOOK;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("UserTextInput.desc1", "Will prompt the player");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("UserTextInput.desc2", "to input text in chat");

    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("UserTextInput.player", "Player");
    private static final Phrase GET_ARGUMENTS_TITLE = Phrase.create("UserTextInput.title", "Title");
    private static final Phrase GET_ARGUMENTS_SUB_TITLE = Phrase.create("UserTextInput.subTitle", "Sub Title");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // run reads these by position: 0 is the player, 1 the title and 2 the subtitle, so this
        // order must stay in step with run.
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, elementInfo),
                new Argument("title", GET_ARGUMENTS_TITLE.get(), DataType.STRING, elementInfo),
                new Argument("subtitle", GET_ARGUMENTS_SUB_TITLE.get(), DataType.STRING, elementInfo)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_INPUT = Phrase.create("UserTextInput.input", "Input");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[]{
                new OutcomingVariable("input", GET_OUTCOMING_VARIABLES_INPUT.get(), DataType.STRING, elementInfo),
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{new DefaultChild(elementInfo, "next")};
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // The casts rely on the declared argument types; a value of another type throws
        // ClassCastException.
        Player player = (Player) getArguments(elementInfo)[0].getValue(scriptInstance);
        String title = (String) getArguments(elementInfo)[1].getValue(scriptInstance);
        String subtitle = (String) getArguments(elementInfo)[2].getValue(scriptInstance);
        if (player != null && player.isOnline()) {
            // Creating the anonymous UserInput is the whole action. No reference is kept, so all
            // later behavior comes through the overridden callbacks.
            new UserInput(player, plugin, title, subtitle) {

                @Override
                public boolean onResult(String result) {
                    // The explicit UserTextInput.this calls the enclosing element's methods from
                    // inside the anonymous dialog class. The text is registered before the
                    // connector runs so the next elements can read it.
                    UserTextInput.this.getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
                        @Override
                        public Object request() {
                            return result;
                        }
                    });

                    UserTextInput.this.getConnectors(elementInfo)[0].run(scriptInstance);
                    // Returns true only after control has passed through the next connector; the
                    // meaning of the flag is defined by UserInput.
                    return true;
                }

                // Does nothing, so a close that comes without a result registers no output and
                // runs no connector.
                @Override
                public void onClose(Player player) {
                }

                // Returns the subtitle read in run, the same value that is also passed to the
                // constructor.
                @Override
                public String getSubTitle() {
                    return subtitle;
                }
            };
        }
    }
}
