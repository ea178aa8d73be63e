/*
 * Shows a text message in a player's action bar and then moves on to the next element. run reads
 * the player and the message by position, builds an ActionBar helper from the plugin reference
 * held in the field, and sends the message through that helper.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.reflection.titleAndActionbar.ActionBar;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.entity.Player;

public class PlayerSendActionbar extends Element {

    /**
     * Kept because run needs the plugin to build an ActionBar on each call.
     */
    private final UltraCustomizer plugin;

    public PlayerSendActionbar(UltraCustomizer plugin) {
        super(plugin);
        this.plugin = plugin;
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerSendActionbar.name", "Player Actionbar Message");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-send-actionbar";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.OAK_SIGN;
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("PlayerSendActionbar.desc", "Send a player an actionbar message");
    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION.get()};
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("PlayerSendActionbar.player", "Player");
    private static final Phrase GET_ARGUMENTS_MESSAGE = Phrase.create("PlayerSendActionbar.message", "Message");
    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // run reads index 0 as the Player and index 1 as the message text.
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, elementInfo),
                new Argument("message", GET_ARGUMENTS_MESSAGE.get(), DataType.STRING, elementInfo)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        // Exposes no variables to later elements.
        return new OutcomingVariable[0];
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        Player p = (Player) getArguments(elementInfo)[0].getValue(scriptInstance);
        if(p != null){
            // The message is read only when there is a player. It is passed on without Text.color,
            // unlike the chat and title elements.
            String message = (String) getArguments(elementInfo)[1].getValue(scriptInstance);

            // A new helper is made on each run, and nothing is kept between calls.
            ActionBar actionBar = new ActionBar(plugin);
            actionBar.sendActionBar(p, message);
        }

        // This sits outside the null check, so a missing player only skips the send and the script
        // still goes on.
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
