/*
 * Intercepts outgoing chat packets through ProtocolLib, turns the packet's first chat component
 * into legacy-formatted text and passes it to every registered listener as one shared
 * ReceivedMessage. Listeners can cancel the packet or supply a replacement component, which is
 * serialized back to JSON and written into the packet.
 */
package me.DorleTo.UltraCustomizer.hooks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.messageSystem.MessageListener;
import me.DorleTo.UltraCustomizer.messageSystem.ReceivedMessage;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.plugin.Plugin;

public class ProtocolLibHook extends PacketAdapter {

    private List<MessageListener> listeners;

    public ProtocolLibHook(UltraCustomizer plugin) {
        super((Plugin) plugin.getBootstrap(), PacketType.Play.Server.CHAT);
        // The list must exist before registration below, because packets may reach onPacketSending
        // as soon as the adapter is added.
        this.listeners = new ArrayList<>();

        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        StructureModifier<WrappedChatComponent> chatComponentStructureModifier = packet.getChatComponents();

        // Packets with no component in the first slot are sent unchanged.
        WrappedChatComponent wrapper = chatComponentStructureModifier.read(0);

        if(wrapper == null) return;

        BaseComponent[] components = ComponentSerializer.parse(wrapper.getJson());

        BaseComponent component = new TextComponent(components);

        String text = component.toLegacyText();

        // Any text containing a percent sign bypasses the listeners and is sent as is.
        if(text.contains("%")) return;

        ReceivedMessage receivedMessage = new ReceivedMessage(event.getPlayer(), text, false);

        // Listeners run in registration order on the same object, so later ones see earlier
        // changes.
        for (MessageListener listener : listeners) {
            listener.onReceive(receivedMessage);
        }

        // Cancelling wins: a changed component set by a listener is then ignored.
        if(receivedMessage.isCancelled()){
            event.setCancelled(true);
            return;
        }

        if(receivedMessage.getChangedTextCompontent() != null){
            WrappedChatComponent changedComponent = WrappedChatComponent.fromJson(ComponentSerializer.toString(receivedMessage.getChangedTextCompontent()));

            chatComponentStructureModifier.write(0, changedComponent);
        }
    }
}
