/*
 * Makes chat messages a script trigger. chat receives AsyncPlayerChatEvent and drops it if it is
 * already cancelled. It then gives call a builder that registers the message text, the sender and
 * the event on a new ScriptInstance. Each value is read through a DataRequester when a script asks
 * for it, so a script sees any change made to the event's message before that request. The three
 * indices must stay aligned with the order in getOutcomingVariables.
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
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerMessage extends Constructor {

    public PlayerMessage(UltraCustomizer main) {
        super(main);
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerMessage.name", "Player Chat Message");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "chat-event";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.PAPER;
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[0];
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("PlayerMessage.desc", "Will be executed on a new Chat Message");

    @Override
    public String[] getDescription() {
        return new String[] {
                GET_DESCRIPTION.get()
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_MESSAGE = Phrase.create("PlayerMessage.message", "Message");
    private static final Phrase GET_OUTCOMING_VARIABLES_SENDER = Phrase.create("PlayerMessage.sender", "Sender");
    private static final Phrase GET_OUTCOMING_VARIABLES_EVENT = Phrase.create("PlayerMessage.event", "Event");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[] {
                new OutcomingVariable("message", GET_OUTCOMING_VARIABLES_MESSAGE.get(), DataType.STRING, info),
                new OutcomingVariable("player", GET_OUTCOMING_VARIABLES_SENDER.get(), DataType.PLAYER, info),
                new OutcomingVariable("event", GET_OUTCOMING_VARIABLES_EVENT.get(), DataType.CANCELLABLE_EVENT, info)
        };
    }

    /**
     * Bukkit may fire this event off the main server thread, so call and the builder run on
     * whichever thread fires it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void chat(AsyncPlayerChatEvent e) {
        // The cancel state is checked by hand because the annotation sets no ignoreCancelled. At
        // LOWEST, only handlers at the same priority can have cancelled it by this point.
        if(e.isCancelled()) return;

        call(info -> {
            ScriptInstance instance = new ScriptInstance();
            // The array is built once and reused for the three registrations below, so indices 0
            // to 2 all refer to the same array.
            OutcomingVariable[] outcomingVariables = getOutcomingVariables(info);

            outcomingVariables[0].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e.getMessage();
                }
            });

            outcomingVariables[1].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e.getPlayer();
                }
            });

            // Hands over the live event, the object Bukkit is dispatching, typed as
            // CANCELLABLE_EVENT.
            outcomingVariables[2].register(instance, new DataRequester() {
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
