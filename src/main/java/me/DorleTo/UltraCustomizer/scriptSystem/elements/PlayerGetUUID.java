/*
 * Exposes a player's unique id as text in a "uuid" variable, then continues the script. The player
 * is resolved when `run` executes, but the id string is produced lazily by a `DataRequester` on
 * each request. A null player yields "unknown". The element otherwise mirrors the name lookup
 * element, differing in the output key and the value returned.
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

import org.bukkit.entity.Player;

public class PlayerGetUUID extends Element {
    public PlayerGetUUID(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("GetPlayerUUID.name", "Get Player UUID");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-getuuid";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.KNOWLEDGE_BOOK;
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("GetPlayerUUID.desc", "Retrieve the UUID of a player");

    @Override
    public String[] getDescription() {
        return new String[] {
                GET_DESCRIPTION.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("GetPlayerUUID.player", "Player");

    @Override
    public Argument[] getArguments(ElementInfo ei) {
        // Single player argument read at index 0 in `run`.
        return new Argument[] {
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, ei)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_UUID = Phrase.create("GetPlayerUUID.uuid", "UUID");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo ei) {
        // Typed as a string, not a dedicated id type, so consumers get the textual form.
        return new OutcomingVariable[] {
                new OutcomingVariable("uuid",
                        GET_OUTCOMING_VARIABLES_UUID.get(),
                        DataType.STRING, ei)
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
        Player player = (Player) getArguments(ei)[0].getValue(si);

        // The captured player is fixed at this point; the conversion to text runs only when a
        // consumer asks for the variable.
        getOutcomingVariables(ei)[0].register(si, new DataRequester() {
            @Override
            public Object request() {
                // Returns the same placeholder as the name element, so a consumer cannot tell a
                // missing player from one whose value was literally "unknown".
                if(player == null) return "unknown";
                // `UUID.toString` gives the standard hyphenated form of five hex groups
                // (8-4-4-4-12 characters).
                return player.getUniqueId().toString();
            }
        });

        // Runs after registration so downstream elements can read "uuid".
        getConnectors(ei)[0].run(si);
    }
}
