package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.Bukkit;

/**
 * Script element that sends one message to every online player, then continues to "next".
 */
public class Broadcast extends Element {

    public Broadcast(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("Broadcast.name", "Broadcast");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "broadcast";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.GRAY_STAINED_GLASS_PANE;
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("Broadcast.desc", "Sends a message to all players", Colors.GRAY);

    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION.get()};
    }

    private static final Phrase GET_ARGUMENTS_MESSAGE = Phrase.create("Broadcast.message", "Message");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[]{new Argument("message", GET_ARGUMENTS_MESSAGE.get(), DataType.STRING, elementInfo)};
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[]{};
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{new DefaultChild(elementInfo, "next")};
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        String message = (String) getArguments(elementInfo)[0].getValue(scriptInstance);
        // The spaces around a "nline"/"nLine" word or a literal backslash-n are dropped, and the
        // marker becomes a line break followed by a §r reset. For example, "Hi \n there" becomes
        // "Hi", a newline, then "§rthere". Only the whole word is a marker, so "online" stays. The
        // replacement runs before colouring, so the reset is part of the coloured text.
        Bukkit.broadcastMessage(Text.color(message
                .replaceAll(" *\\bn[lL]ine\\b *", "\n§r")
                .replaceAll(" *\\\\n *", "\n§r")));
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
