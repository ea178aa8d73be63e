/*
 * Lets a chosen online player pick an offline player from a picker GUI, then continues the script
 * with that player's name. run reads the chooser and title arguments and stops if the chooser is
 * missing or offline. Otherwise it builds an OfflinePlayerPicker whose onSelect callback binds the
 * name to the selected-player variable and runs the next connector. The script therefore continues
 * from the callback, not from run itself.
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
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.OfflinePlayerPicker;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class OfflinePlayerSelector extends Element {

    /**
     * Passed to the picker in run.
     */
    private UltraCustomizer plugin;

    public OfflinePlayerSelector(UltraCustomizer plugin) {
        super(plugin);
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "Offline Player Selector";
    }

    @Override
    public String getInternalName() {
        return "selector-offline-players";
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
        return new String[]{"Will open a GUI with all", "known offline players"};
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[]{
                new Argument("player", "Chooser", DataType.PLAYER, info),
                new Argument("title", "GUI Title", DataType.STRING, info)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[]{
                new OutcomingVariable("selected-player", "Selected Player Name", DataType.STRING, info)
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo info) {
        return new Child[]{
                new DefaultChild(info, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance instance) {
        // Argument order matters: index 0 is the chooser and index 1 is the title, matching
        // getArguments.
        Player player = (Player) getArguments(elementInfo)[0].getValue(instance);
        String title = (String) getArguments(elementInfo)[1].getValue(instance);

        // Without an online chooser the method returns before building the picker, so the next
        // elements never run for this instance.
        if (player == null || !player.isOnline()) return;

        // the script only continues once a player has been picked
        new OfflinePlayerPicker(player, plugin, title) {
            @Override
            public void onSelect(OfflinePlayer selected) {
                // Registers on the same instance, not a clone, and stores the name as a STRING
                // rather than the OfflinePlayer. The OfflinePlayerSelector.this qualifier targets
                // the enclosing element explicitly from inside the anonymous picker.
                OfflinePlayerSelector.this.getOutcomingVariables(elementInfo)[0].register(instance, new DataRequester() {
                    @Override
                    public Object request() {
                        // The name is read when a later element requests the variable, not at
                        // selection time.
                        return selected.getName();
                    }
                });

                OfflinePlayerSelector.this.getConnectors(elementInfo)[0].run(instance);
            }
        };
    }
}
