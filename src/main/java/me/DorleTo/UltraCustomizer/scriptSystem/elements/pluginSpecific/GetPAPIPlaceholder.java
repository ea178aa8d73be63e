/*
 * Script element that takes a player and a text containing PlaceholderAPI placeholders, and offers
 * the replaced text to later elements as a string output. run reads both arguments by position
 * from getArguments, registers a requester on the single output that passes those values to
 * PlaceholderAPIHook.replace, then hands control to the "next" connector. run reads fixed indexes
 * from getArguments, getOutcomingVariables and getConnectors, so those arrays and the reads in run
 * must keep the same order.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.pluginSpecific;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.hooks.PlaceholderAPIHook;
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

public class GetPAPIPlaceholder extends Element {

    public GetPAPIPlaceholder(UltraCustomizer plugin) {
        super(plugin);
    }

    @Override
    public String getRequiredPlugin() {
        return "PlaceholderAPI";
    }

    private static final Phrase GET_NAME = Phrase.create("GetPAPIPlaceholder.name", "Get Placeholder");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "papi-get-placeholder";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.NAME_TAG;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("GetPAPIPlaceholder.desc1", "Get Placeholder API Placeholder");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("GetPAPIPlaceholder.desc2", "from a specific player");
    @Override
    public String[] getDescription() {
        // The two entries are separate lines of the element's description, taken from their Phrase
        // fields on each call.
        return new String[] {
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("GetPAPIPlaceholder.player", "Player");
    private static final Phrase GET_ARGUMENTS_UNREPLACED_STRING = Phrase.create("GetPAPIPlaceholder.unreplacedString", "Unreplaced String");
    @Override
    public Argument[] getArguments(ElementInfo info) {
        // Order matters: run reads index 0 as the Player and index 1 as the String, so inserting
        // or reordering entries here changes what run casts.
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, info),
                new Argument("string", GET_ARGUMENTS_UNREPLACED_STRING.get(), DataType.STRING, info),
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_REPLACED_STRING = Phrase.create("GetPAPIPlaceholder.replacedString", "Replaced String");
    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // Index 0 is the slot run registers its requester on, so any new output must go after it.
        return new OutcomingVariable[]{
                new OutcomingVariable("replaced-string", GET_OUTCOMING_VARIABLES_REPLACED_STRING.get(), DataType.STRING, info),
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo info) {
        return new Child[]{
                new DefaultChild(info, "next")
        };
    }

    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        // A fresh Argument array is built for each read, and each value is resolved against this
        // script instance; the casts match the PLAYER and STRING types declared in getArguments.
        Player player = (Player) getArguments(info)[0].getValue(instance);
        String string = (String) getArguments(info)[1].getValue(instance);

        // The replace call sits inside request(), so it runs whenever the requester is asked for
        // its value, not at this point; player and string are the values captured here.
        getOutcomingVariables(info)[0].register(instance, new DataRequester() {
            @Override
            public Object request() {
                return PlaceholderAPIHook.replace(player, string);
            }
        });

        // Control moves on only after the output is registered, so elements reached through "next"
        // can already find it.
        getConnectors(info)[0].run(instance);
    }
}
