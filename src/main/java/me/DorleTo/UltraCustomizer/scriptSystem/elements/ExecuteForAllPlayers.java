/*
 * Fans a script out over the online players: run loops over Bukkit's online list, gives each
 * player a cloned ScriptInstance, binds that player to the single player variable on the clone and
 * runs the next connector with it. The connector is declared as an anonymous Child so that its
 * menu name, description and icon differ from the default next connector. For example, with three
 * players online the following elements run three times, once per clone, in the order the online
 * list yields them.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ExecuteForAllPlayers extends Element {

    public ExecuteForAllPlayers(UltraCustomizer plugin) {
        super(plugin);
    }

    @Override
    public String getName() {
        return "Execute for all Players";
    }

    @Override
    public String getInternalName() {
        return "players-foreach";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.PLAYER_HEAD;
    }

    @Override
    public String[] getDescription() {
        return new String[]{"Will execute all follwing Elements", "for every online player."};
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        // There are no arguments, because the set of players comes from the server, not from the
        // script.
        return new Argument[0];
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[]{
                new OutcomingVariable("player", "All Players", DataType.PLAYER, info)
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo info) {
        return new Child[]{
                new Child(info, "next") {
                    @Override
                    public String getName() {
                        return "Next Elements";
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{"All of the next Elements", "will be executed for every player"};
                    }

                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.YELLOW_STAINED_GLASS_PANE;
                    }
                }
        };
    }

    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        // With nobody online the loop body never runs, so the next elements are skipped entirely.
        for (Player p : Bukkit.getOnlinePlayers()) {
            // each player runs on its own copy of the script state
            ScriptInstance clone = instance.clone();
            // The requester captures this iteration's p, so each clone answers with its own player
            // whenever later elements read the variable.
            getOutcomingVariables(info)[0].register(clone, new DataRequester() {
                @Override
                public Object request() {
                    return p;
                }
            });
            // The chain for one player is started before the loop moves on to the next player, and
            // the original instance is never passed on.
            getConnectors(info)[0].run(clone);
        }
    }
}
