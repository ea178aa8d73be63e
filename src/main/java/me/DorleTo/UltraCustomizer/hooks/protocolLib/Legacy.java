/*
 * Packet handler chosen below V1_19_R1, listening only for plain chat packets. It takes the sender
 * from the packet's UUID and the message from an Adventure or wrapped chat field, then runs it
 * through the shared handle step. Depending on the result, it cancels the packet or rewrites its
 * text in place.
 */
package me.DorleTo.UltraCustomizer.hooks.protocolLib;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.UUID;

import me.DorleTo.UltraCustomizer.UltraCustomizer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Legacy extends BaseManger {

    public Legacy(UltraCustomizer plugin) {
        super(plugin, PacketType.Play.Server.CHAT);
    }

    @Override
    public void handleChat(PacketEvent event) {
        if (event.isCancelled()) { return; }

        UUID uuid = event.getPacket().getUUIDs().readSafely(0);
        Player sender = uuid == null ? null : Bukkit.getPlayer(uuid);
        Component adventureOriginal = (Component) event.getPacket().getModifier().withType(Component.class).readSafely(0);
        WrappedChatComponent original = event.getPacket().getChatComponents().readSafely(0);
        Component component = this.handle(event.getPlayer(), sender, adventureOriginal, original);
        
        if (component == null) {
            event.setCancelled(true);
            return;
        }

        String string = serialize(component); 
        // The packet is rewritten only if the result differs from both stored forms. The Adventure
        // field is tried first; if that write fails, the text goes into the chat-component field.
        if (!string.equals(serialize(adventureOriginal))
            && !string.equals(serialize(original))) {
                try {
                    event.getPacket().getModifier().withType(Component.class).write(0, component);
                } catch (Exception e) {
                    event.getPacket().getChatComponents().writeSafely(0, asWrappedChatComponent(component));
                }
            }
    }
}
