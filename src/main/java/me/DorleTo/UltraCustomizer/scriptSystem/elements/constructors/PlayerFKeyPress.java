/*
 * Turns a press of the hand-swap key into a script trigger. When Bukkit fires
 * PlayerSwapHandItemsEvent, fKey gives call a builder that, for a given ElementInfo, creates a
 * ScriptInstance and binds the swapping player as its only outcoming variable. The boolean that
 * call returns then decides whether the swap is cancelled. isEnabled lets a caller check first
 * whether the running server has the event class at all. The remaining methods supply the
 * element's name, icon, description and variable list.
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
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class PlayerFKeyPress extends Constructor {

    /**
     * Loads the event class by name and returns true only when it resolves, so the element can be
     * left out on servers whose API lacks the swap event.
     */
    public static boolean isEnabled() {
        try {
            Class.forName("org.bukkit.event.player.PlayerSwapHandItemsEvent");
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public PlayerFKeyPress(UltraCustomizer main) {
        super(main);
    }

    @Override
    public boolean isUnlisted() {
        return false;
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerFKeyPress.name", "F-Key Press");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-key-f";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.WOODEN_SWORD;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("PlayerFKeyPress.desc1", "Will be issued if a player");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("PlayerFKeyPress.desc2", "presses the F-Key");

    @Override
    public String[] getDescription() {
        return new String[] {
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get()
        };
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[0];
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_PLAYER = Phrase.create("PlayerFKeyPress.player", "Player");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[] {
                new OutcomingVariable("player", GET_OUTCOMING_VARIABLES_PLAYER.get(), DataType.PLAYER, info)
        };
    }

    /**
     * ignoreCancelled makes Bukkit skip this handler when an earlier handler already cancelled the
     * swap, so this handler only sees swaps that are still going through.
     */
    @EventHandler(ignoreCancelled = true)
    public void fKey(PlayerSwapHandItemsEvent e) {
        e.setCancelled(call(info -> {
            ScriptInstance instance = new ScriptInstance();

            // Index 0 is the "player" variable, the only entry getOutcomingVariables declares. The
            // requester reads the player only when a script asks for it.
            getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e.getPlayer();
                }
            });

            return instance;
        }));
    }
}
