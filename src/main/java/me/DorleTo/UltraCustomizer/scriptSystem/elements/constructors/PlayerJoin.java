/*
 * Runs scripts whenever a player joins. onJoin handles PlayerJoinEvent and gives call a builder
 * that creates a ScriptInstance for each ElementInfo. The builder registers the joining player as
 * the only outcoming variable, read lazily through a DataRequester. The element declares no
 * arguments, so the player is the only value a script gets from this trigger.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin extends Constructor {

    public PlayerJoin(UltraCustomizer uc) {
        super(uc);
    }

    /**
     * This is the element title; get() resolves the phrase on every getName call rather than
     * caching the text.
     */
    private static final Phrase GET_NAME = Phrase.create("PlayerJoin.name", "Player Join");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-join";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.OAK_SIGN;
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[0];
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("PlayerJoin.desc", "Executed when a player joins the Server");

    @Override
    public String[] getDescription() {
        return new String[] { GET_DESCRIPTION.get() };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_PLAYER = Phrase.create("PlayerJoin.player", "Player");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[] {
                new OutcomingVariable("player", GET_OUTCOMING_VARIABLES_PLAYER.get(), DataType.PLAYER, info)
        };
    }

    /**
     * LOWEST is the first priority Bukkit dispatches, so scripts see the join before handlers at
     * higher priorities run.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent e) {
        call(info -> {
            ScriptInstance instance = new ScriptInstance();

            // Index 0 matches the single "player" entry declared in getOutcomingVariables, and a
            // fresh array is built for this lookup.
            getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e.getPlayer();
                }
            });

            return instance;
        });
    }

    @Override
    public boolean isUnlisted() {
        return false;
    }
}
