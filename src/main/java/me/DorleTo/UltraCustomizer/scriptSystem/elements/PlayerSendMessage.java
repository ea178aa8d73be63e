/*
 * Sends a chat message to one player after turning line-break markers into real breaks and
 * translating color codes. run reads the player and the text by position, rewrites the text and
 * sends it only when the player is present. No plugin reference or other state is kept, and each
 * call rebuilds its argument and connector arrays.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.entity.Player;

public class PlayerSendMessage extends Element {

    public PlayerSendMessage(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerSendMessage.name", "Player Message");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-send-message";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.PAPER;
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("PlayerSendMessage.desc", "Send a message to a specific player");
    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION.get()};
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("PlayerSendMessage.player", "Player");
    private static final Phrase GET_ARGUMENTS_MESSAGE = Phrase.create("PlayerSendMessage.message", "Message");
    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // run reads index 0 as the Player and index 1 as the message. The trailing comma after the
        // last entry is allowed in a Java array initializer and adds no element.
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, elementInfo),
                new Argument("message", GET_ARGUMENTS_MESSAGE.get(), DataType.STRING, elementInfo),
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        // No variables are passed on to later elements.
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
        // The text is read even when the player is missing. It is only used inside the null check
        // below, so with no player the text is never rewritten or sent.
        String msg = (String) getArguments(elementInfo)[1].getValue(scriptInstance);

        // "nline"/"nLine" markers and literal "\n" become line breaks followed by a format reset
        final String newline = "\n";
        // Spaces around a marker are swallowed: "Hi nline there" becomes "Hi", a line break, "§r",
        // "there". The second pattern matches a typed backslash followed by n. Only a whole word
        // is a marker, so "Online" stays as it is. Color codes are translated
        // after the markers are replaced.
        if(p != null)p.sendMessage(Text.color(msg.replaceAll(" *\\bn[lL]ine\\b *", newline + "§r").replaceAll(" *\\\\n *", newline + "§r")));

        // This sits outside the null check, so a missing player only skips the message and the
        // script still goes on.
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
