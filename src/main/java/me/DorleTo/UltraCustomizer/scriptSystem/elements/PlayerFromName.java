/*
 * Looks up a player by name and offers the result to later elements as a "player" variable. The
 * name argument is resolved immediately when the element runs. The actual lookup is deferred into
 * a `DataRequester`, so `Bukkit.getPlayer` runs each time a later element asks for the variable.
 * The variable is registered before the "next" connector runs, so every element reached from here
 * can request it.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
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

import org.bukkit.Bukkit;

public class PlayerFromName extends Element {

    public PlayerFromName(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("GetPlayerFromName.name", "Get Player from Name");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-get-from-name";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.PLAYER_HEAD;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("GetPlayerFromName.desc1", "Retrieve a player from a name");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("GetPlayerFromName.desc2", "You will then be able to combine it");
    private static final Phrase GET_DESCRIPTION_3 = Phrase.create("GetPlayerFromName.desc3", "with other Player related Actions");

    @Override
    public String[] getDescription() {
        return new String[] {
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get(),
                GET_DESCRIPTION_3.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER_NAME = Phrase.create("GetPlayerFromName.playerName", "Player Name");

    @Override
    public Argument[] getArguments(ElementInfo ei) {
        // One string argument; `run` reads it at index 0.
        return new Argument[] {
                new Argument("name", GET_ARGUMENTS_PLAYER_NAME.get(), DataType.STRING, ei)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_PLAYER = Phrase.create("GetPlayerFromName.player", "Player");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo ei) {
        // Output variable keyed "player" and typed as a player, so it can feed the player
        // arguments of other elements.
        return new OutcomingVariable[] {
                new OutcomingVariable("player",
                        GET_OUTCOMING_VARIABLES_PLAYER.get(), DataType.PLAYER, ei)
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo ei) {
        return new Child[] {
                new DefaultChild(ei, "next")
        };
    }

    @Override
    public void run(ElementInfo ei, ScriptInstance si) {
        String name = (String) getArguments(ei)[0].getValue(si);

        // Registering a requester instead of a value means the lookup reflects the online players
        // at request time. If the player logs in or out between this element and its use, the
        // answer follows.
        getOutcomingVariables(ei)[0].register(si, new DataRequester() {
            @Override
            public Object request() {
                // `Bukkit.getPlayer` returns null when no online player matches, so consumers
                // receive null in that case. The captured `name` is fixed when `run` executed.
                return Bukkit.getPlayer(name);
            }
        });

        // Called right after registration, so downstream elements already see the variable.
        getConnectors(ei)[0].run(si);
    }
}
