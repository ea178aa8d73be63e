/*
 * Exposes food level changes as a script trigger. On each FoodLevelChangeEvent, change gives call
 * a builder that registers three values on a fresh ScriptInstance: the entity whose food changed,
 * its food level and the event itself. Each value is read lazily through a DataRequester. The
 * indices 0, 1 and 2 follow the order in getOutcomingVariables, which builds a new array on every
 * call, so reordering that array changes which requester feeds which variable. The result of call
 * is ignored here; the event is handed over as CANCELLABLE_EVENT instead.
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
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class PlayerFoodChange extends Constructor {

    public PlayerFoodChange(UltraCustomizer main) {
        super(main);
    }

    @Override
    public boolean isUnlisted() {
        return false;
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerFoodChange.name", "Food Level Change");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-food-lvl-change";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.APPLE;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("PlayerFoodChange.desc1", "Will be executed when the food");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create ("PlayerFoodChange.desc2", "level of a player changes");
    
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

    /**
     * These are the display labels for the three outcoming variables, and get() is evaluated each
     * time getOutcomingVariables runs.
     */
    private static final Phrase GET_OUTCOMING_VARIABLES_PLAYER = Phrase.create("PlayerFoodChange.player", "Player");
    private static final Phrase GET_OUTCOMING_VARIABLES_LEVEL = Phrase.create("PlayerFoodChange.level", "Food Level");
    private static final Phrase GET_OUTCOMING_VARIABLES_EVENT = Phrase.create("PlayerFoodChange.event", "Event");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[] {
                new OutcomingVariable("player", GET_OUTCOMING_VARIABLES_PLAYER.get(), DataType.PLAYER, info),
                new OutcomingVariable("level", GET_OUTCOMING_VARIABLES_LEVEL.get(), DataType.NUMBER, info),
                new OutcomingVariable("event", GET_OUTCOMING_VARIABLES_EVENT.get(), DataType.CANCELLABLE_EVENT, info)
        };
    }

    /**
     * With the default priority and no ignoreCancelled, this runs at NORMAL priority, even for
     * changes that an earlier handler already cancelled.
     */
    @EventHandler
    public void change(FoodLevelChangeEvent e) {
        call(info -> {
            ScriptInstance instance = new ScriptInstance();

            // Like the level below, getEntity is read at request time, not when the instance is
            // built.
            getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e.getEntity();
                }
            });

            // Read at request time, so a script sees whatever food level the event holds at that
            // moment. Numbers are held as Long.
            getOutcomingVariables(info)[1].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return (long) e.getFoodLevel();
                }
            });

            // Returns the same event object Bukkit is dispatching, typed as CANCELLABLE_EVENT, so
            // script elements that take such an event work on this live event rather than on a
            // snapshot of its values.
            getOutcomingVariables(info)[2].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e;
                }
            });

            return instance;
        });
    }
}
