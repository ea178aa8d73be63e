/*
 * Starts scripts whenever a player places a block. It takes no arguments, is listed with a
 * translated name, a two-line description and a grass block icon, and exposes the placed block,
 * the placing player and the cancellable event. onPlace gives call a factory that, for each script
 * info, creates a new ScriptInstance and binds one requester per output, each reading its value
 * from the event.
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
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockPlace extends Constructor {

    public BlockPlace(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("BlockPlace.name", "Block Place");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "place-event";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.GRASS_BLOCK;
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        // With nothing to check, the factory in onPlace returns an instance for every info it is
        // given.
        return new Argument[0];
    }


    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("BlockPlace.desc1", "Will be executed when a");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("BlockPlace.desc2", "player places a block");
    @Override
    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(),  GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_PLACED_BLOCK = Phrase.create("BlockPlace.placedBlock", "Placed Block");
    private static final Phrase GET_OUTCOMING_VARIABLES_PLAYER = Phrase.create("BlockPlace.player", "Player");
    private static final Phrase GET_OUTCOMING_VARIABLES_EVENT = Phrase.create("BlockPlace.event", "Event");
    /**
     * onPlace reads these outputs by position, so 0 must remain the block, 1 the player and 2 the
     * event. Adding or moving an entry here means updating the indexes there.
     */
    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[]{
                new OutcomingVariable("block", GET_OUTCOMING_VARIABLES_PLACED_BLOCK.get(), DataType.BLOCK, info),
                new OutcomingVariable("player", GET_OUTCOMING_VARIABLES_PLAYER.get(), DataType.PLAYER, info),
                new OutcomingVariable("event", GET_OUTCOMING_VARIABLES_EVENT.get(), DataType.CANCELLABLE_EVENT, info)
        };
    }

    /**
     * At LOWEST priority Bukkit calls this handler ahead of higher-priority ones, which gives
     * scripts the first chance to cancel the placement through the event output.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlace(BlockPlaceEvent e) {
        // The factory builds one new instance for each info it receives.
        super.call((info) -> {
            ScriptInstance instance = new ScriptInstance();

            getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    // Each requester closes over the event, so its value is fetched only when a
                    // script asks for it.
                    return e.getBlock();
                }
            });

            getOutcomingVariables(info)[1].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e.getPlayer();
                }
            });

            getOutcomingVariables(info)[2].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e;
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
