/*
 * Script start element run on Bukkit's PlayerDeathEvent, taking no arguments and exposing the dead
 * player as its one outcoming variable. For each death, die passes call a creator that returns a
 * fresh instance every time, so no configured value can suppress it.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeath extends Constructor {

    public PlayerDeath(UltraCustomizer plugin) {
        super(plugin);
    }

    @Override
    public boolean isUnlisted() {
        // Listed, unlike the GUI button element, so it can be picked directly as a script start.
        return false;
    }

    @Override
    public String getName() {
        return "Player Death";
    }

    @Override
    public String getInternalName() {
        return "player-death";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.BONE;
    }

    @Override
    public String[] getDescription() {
        return new String[] {
                "Will be executed when a player dies"
        };
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        // An empty array, so there is nothing to configure and every death matches.
        return new Argument[0];
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[]{
                new OutcomingVariable("player", "Dead Player", DataType.PLAYER, info)
        };
    }

    @EventHandler
    public void die(PlayerDeathEvent e){
        call(info -> {
            ScriptInstance instance = new ScriptInstance();

            // The requester returns the event's entity, the player who died, when the script reads
            // the variable rather than when the event fires.
            getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e.getEntity();
                }
            });

            return instance;
        });
    }

}
