/*
 * Defines a script element that reads a player and an unreplaced string from its two arguments and
 * registers one string output for them. That output is filled by PlaceholderAPIHook.replace,
 * called from a DataRequester rather than directly in run. Once the output is registered, control
 * passes to the single "next" connector.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.pluginSpecific;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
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
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.entity.Player;

public class GetPAPIPlaceholer extends Element {

    public GetPAPIPlaceholer(UltraCustomizer plugin) {
        super(plugin);
    }

    @Override
    public String getRequiredPlugin() {
        return "PlaceholderAPI";
    }

    @Override
    public String getName() {
        return "Get Placeholder";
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

    @Override
    public String[] getDescription() {
        return new String[]{
                "Get Placeholder API Placeholder from",
                "a specific player"
        };
    }

    @Override
    public Argument[] getArguments(ElementInfo current) {
        // The order here matters: run reads index 0 as the Player and index 1 as the String, so
        // reordering these breaks the casts there.
        return new Argument[]{
                new Argument("player", "Player", DataType.PLAYER, current),
                new Argument("string", "Unreplaced String", DataType.STRING, current)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo current) {
        // Index 0 is the slot that run registers the replaced text on.
        return new OutcomingVariable[]{
                new OutcomingVariable("replaced-string", "Replaced String", DataType.STRING, current)
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo current) {
        return new Child[]{
                new DefaultChild(current, "next")
        };
    }

    @Override
    public void run(ElementInfo current, ScriptInstance instance) {
        // The argument values are read once, when run executes, and the request callback captures
        // them.
        Player player = (Player) getArguments(current)[0].getValue(instance);
        String string = (String) getArguments(current)[1].getValue(instance);

        // The substitution happens inside request(), not here, so run itself does no placeholder
        // replacement.
        getOutcomingVariables(current)[0].register(instance, new DataRequester() {
            @Override
            public Object request() {
                return PlaceholderAPIHook.replace(player, string);
            }
        });

        // This runs only after the output is registered, so elements reached through the connector
        // can already ask for "replaced-string".
        getConnectors(current)[0].run(instance);
    }
}
