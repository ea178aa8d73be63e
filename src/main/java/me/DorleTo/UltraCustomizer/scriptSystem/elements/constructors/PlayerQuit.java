/*
 * Runs scripts when a player leaves the server. onQuit takes PlayerQuitEvent at LOWEST priority,
 * the earliest one Bukkit dispatches. It passes call a builder that creates a ScriptInstance per
 * ElementInfo and registers the leaving player under the single "player" variable. The player is
 * fetched only when a script requests it, through the DataRequester. The element offers no
 * arguments and no event variable.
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
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit extends Constructor {

    public PlayerQuit(UltraCustomizer uc) {
        super(uc);
    }

    /**
     * This is the title shown for the element, resolved from the phrase on each getName call.
     */
    private static final Phrase GET_NAME = Phrase.create("PlayerQuit.name", "Player Quit");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-quit";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.OAK_SIGN;
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[0];
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("PlayerQuit.desc", "Executed when a player leaves the Server");

    @Override
    public String[] getDescription() {
        return new String[] { GET_DESCRIPTION.get() };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_PLAYER = Phrase.create("PlayerQuit.player", "Player");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[] {
                new OutcomingVariable("player", GET_OUTCOMING_VARIABLES_PLAYER.get(), DataType.PLAYER, info)
        };
    }

    /**
     * PlayerQuitEvent cannot be cancelled in Bukkit, so unlike the chat trigger there is no cancel
     * check here and no event variable.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onQuit(PlayerQuitEvent e) {
        call(info -> {
            ScriptInstance instance = new ScriptInstance();

            // Index 0 must stay the "player" entry of getOutcomingVariables, which is rebuilt for
            // this lookup.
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
