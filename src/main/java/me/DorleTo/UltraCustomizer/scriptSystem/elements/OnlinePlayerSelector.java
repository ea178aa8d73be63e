/*
 * Lets a chooser pick one online player from a GUI, then continues the script with that pick
 * stored as a variable. run reads the chooser and title arguments and stops quietly when the
 * chooser is missing or offline. Otherwise it builds an OnlinePlayerPicker whose onSelect callback
 * first registers the "selected-player" outcoming variable on the same ScriptInstance and then
 * runs the "next" connector. The rest of the script waits on that callback: if it never fires, no
 * element after this one runs for that instance.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.OnlinePlayerPicker;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.entity.Player;

public class OnlinePlayerSelector extends Element {

    /**
     * Kept so run can hand it to the picker it builds.
     */
    private UltraCustomizer plugin;

    public OnlinePlayerSelector(UltraCustomizer plugin) {
        super(plugin);
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "Online Player Selector";
    }

    @Override
    public String getInternalName() {
        return "selector-online-players";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.HOPPER;
    }

    @Override
    public String[] getDescription() {
        return new String[] {"Will open a GUI with all", "online players"};
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        // run reads these by position, index 0 as a Player and index 1 as a String, so any
        // reordering here must be matched there.
        return new Argument[]{new Argument("player", "Chooser", DataType.PLAYER, info), new Argument("title", "GUI Title", DataType.STRING, info)};
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // onSelect fills index 0, so this single variable must stay first.
        return new OutcomingVariable[] {new OutcomingVariable("selected-player", "Selected Player", DataType.PLAYER, info)};
    }

    @Override
    public Child[] getConnectors(ElementInfo info) {
        return new Child[] {new DefaultChild(info, "next")};
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance instance) {
        Player chooser = (Player) getArguments(elementInfo)[0].getValue(instance);
        String title = (String) getArguments(elementInfo)[1].getValue(instance);

        // Returning here also skips the "next" connector, so this branch of the script ends when
        // the chooser is gone.
        if(chooser == null || !chooser.isOnline()) {
            return;
        }

        // The picker is not stored anywhere; the overridden onSelect is the only path by which the
        // script moves on.
        new OnlinePlayerPicker(chooser, plugin, title, true) {

            @Override
            public void onSelect(Player selected) {
                // The requester captures the selected Player, so every later read of the variable
                // in this instance returns that same object.
                getOutcomingVariables(elementInfo)[0].register(instance, new DataRequester() {

                    @Override
                    public Object request() {
                        return selected;
                    }
                });

                // Runs only after the variable is registered, so elements after "next" can read
                // the selected player.
                getConnectors(elementInfo)[0].run(instance);
            }
        };
    }
}
