/*
 * Intercepts outgoing chat packets through ProtocolLib, turns each message into an Adventure
 * component, and passes it to a Bukkit ReceivedMessageEvent and then the registered message
 * listeners. The result then cancels the packet, rewrites it or leaves it alone. The constructor
 * registers one asynchronous handler for the given packet types. That handler routes
 * disguised-chat and system-chat packets to handlers here and plain chat packets to the subclass's
 * handleChat. Static helpers convert between ProtocolLib wrapped components, JSON, Bungee and
 * Adventure components, passing null through.
 */
package me.DorleTo.UltraCustomizer.hooks.protocolLib;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.Comparator;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.messageSystem.MessageListener;
import me.DorleTo.UltraCustomizer.messageSystem.ReceivedMessageEvent;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class BaseManger extends ChatEditorManager {

    public static String serialize(WrappedChatComponent component) {
        return component == null ? null : component.getJson();
    }

    public static TextComponent asTextComponent(WrappedChatComponent component) {
        return deserializeBungee(serialize(component));
    }

    public static Component asAdventureComponent(WrappedChatComponent component) {
        return deserializeAdventure(serialize(component));
    }

    public static WrappedChatComponent deserialize(String string) {
        return string == null ? null : WrappedChatComponent.fromJson(string);
    }

    public static WrappedChatComponent asWrappedChatComponent(BaseComponent... components) {
        return deserialize(serialize(components));
    }

    public static WrappedChatComponent asWrappedChatComponent(Component component) {
        return deserialize(serialize(component));
    }

    /**
     * Only the packet types passed here reach onPacketSending, so a branch below runs only if its
     * type was passed.
     */
    public BaseManger(UltraCustomizer plugin, PacketType... categories) {
        super(plugin);

        // Registered on the asynchronous manager, so the handlers run off the main thread, at
        // NORMAL priority: they cancel and rewrite packets, which a MONITOR listener may not.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(
                new PacketAdapter(plugin.getBootstrap(), ListenerPriority.NORMAL, categories) {

                    public void onPacketSending(PacketEvent event) {
                        if (event.getPacketType() == PacketType.Play.Server.DISGUISED_CHAT) {
                            BaseManger.this.handleDisguisedChat(event);
                        }

                        if (event.getPacketType() == PacketType.Play.Server.SYSTEM_CHAT) {
                            BaseManger.this.handleSystemChat(event);
                        }

                        if (event.getPacketType() == PacketType.Play.Server.CHAT) {
                            BaseManger.this.handleChat(event);
                        }
                    }
                }).start();
    }

    protected abstract void handleChat(PacketEvent event);

    /**
     * Uses the Adventure component when present and otherwise converts the wrapped one; both null
     * yields null. The Bukkit event fires first, then listeners run from highest to lowest
     * priority on the same event object, so each sees the edits and cancellation of those before
     * it. A null return tells callers to suppress the packet.
     */
    protected final Component handle(Player receiver, Player sender, Component component, WrappedChatComponent wrappedComponent) {
        Component message = component;

        if (message == null) {
            if (wrappedComponent == null) { return null; }
            message = asAdventureComponent(wrappedComponent);
        }

        ReceivedMessageEvent event = new ReceivedMessageEvent(sender, receiver, message);

        Bukkit.getPluginManager().callEvent(event);

        listeners
                .stream()
                .sorted(Comparator.comparingInt(MessageListener::priority).reversed())
                .forEach(listener -> listener.onReceive(event));

        return event.isCancelled() ? null : event.getMessage();
    }

    protected void handleDisguisedChat(PacketEvent event) {
        if (event.isCancelled()) { return; }

        WrappedChatComponent original = event.getPacket().getChatComponents().readSafely(0);
        Component component = this.handle(event.getPlayer(), null, null, original);
        
        // A null result covers both an empty packet and a cancelled event.
        if (component == null) {
            event.setCancelled(true);
            return;
        }

        // Matching JSON means nothing changed, so the packet is left untouched.
        if (serialize(component).equals(serialize(original))) { return; }

        event.getPacket().getChatComponents().writeSafely(0, asWrappedChatComponent(component));
    }

    /**
     * Tries three places in turn: an Adventure component field, then a chat-component field, then
     * the first string field as JSON. This lets one method serve packet layouts that store the
     * text differently.
     */
    protected final void writeToSystemChat(PacketContainer container, Component component) {
        try {
            container.getModifier().withType(Component.class).write(0, component);
        } catch (Exception e) {
            try {
                container.getChatComponents().write(0, asWrappedChatComponent(component));
            } catch (Exception e1) {
                container.getStrings().writeSafely(0, serialize(component));
            }
        }
    }

    protected void handleSystemChat(PacketEvent event) {
        if (event.isCancelled()) { return; }

        // readSafely gives null for a field the packet lacks, so all forms are read. handle
        // prefers the Adventure one, and the string field is parsed only when no chat component
        // exists.
        Component original = event.getPacket().getModifier().withType(Component.class).readSafely(0);
        WrappedChatComponent fallback = event.getPacket().getChatComponents().readSafely(0);
        
        if (fallback == null) {
            fallback = deserialize(event.getPacket().getStrings().readSafely(0));
        }

        Component component = this.handle(event.getPlayer(), null, original, fallback);
        if (component == null) { 
            event.setCancelled(true); 
            return; 
        }

        String string = serialize(component);
        // No write happens when the result equals either form the packet already held.
        if (string.equals(serialize(original))
            || string.equals(serialize(fallback))) { 
                return;
            }

        writeToSystemChat(event.getPacket(), component);
    }
}
