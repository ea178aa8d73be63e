/*
 * Packet handler used when no earlier version branch applies. It listens for chat, system chat and
 * disguised chat packets, and the base class handles the last two. For player chat it rebuilds the
 * visible line when the packet has no ready component, then runs it through the shared handle
 * step. A changed message is not edited in place: the original packet is cancelled and the result
 * is sent to the same player as a new system chat packet. Two fields inside server classes are
 * found by reflection in the constructor.
 */
package me.DorleTo.UltraCustomizer.hooks.protocolLib;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import me.DorleTo.UltraCustomizer.UltraCustomizer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

public class Latest extends BaseManger {

    private final Class<?> chatMessageTypeClass = MinecraftReflection.getMinecraftClass("network.chat.ChatMessageType$b");
    /**
     * Either of two class names is accepted, whichever the server provides.
     */
    private final Class<?> signedMessageBodyClass =  MinecraftReflection.getMinecraftClass("network.chat.SignedMessageBody$Packed", "network.chat.SignedMessageBody$a");

    private final Field valueField, contentField;

    public Latest(UltraCustomizer plugin) {
        super(plugin, PacketType.Play.Server.CHAT, PacketType.Play.Server.SYSTEM_CHAT, PacketType.Play.Server.DISGUISED_CHAT);

        // The first int field of the message type class and the first String field of the body
        // class are the ones read later. The constructor throws if either is missing.
        List<Field> valueFields = FuzzyReflection.fromClass(this.chatMessageTypeClass, true).getFieldListByType(Integer.TYPE);

        if (valueFields.isEmpty()) {
            throw new IllegalStateException("Could not find the value field of the ChatMessageType class.");
        }

        this.valueField = valueFields.get(0);
        this.valueField.setAccessible(true);

        List<Field> contentFields = FuzzyReflection.fromClass(this.signedMessageBodyClass, true).getFieldListByType(String.class);

        if (contentFields.isEmpty()) {
            throw new IllegalStateException("Could not find the content field of the SignedMessageBody class.");
        }

        this.contentField = contentFields.get(0);
        this.contentField.setAccessible(true);
    }

    @Override
    protected void handleChat(PacketEvent event) {
        if (event.isCancelled()) { return; }

        UUID uuid = event.getPacket().getUUIDs().readSafely(0);
        Player sender = uuid == null ? null : Bukkit.getPlayer(uuid);
        WrappedChatComponent original = event.getPacket().getChatComponents().readSafely(0);

        // With no chat component, the line is rebuilt from the body's plain text plus the sender's
        // display name and any team prefix and suffix. If the body cannot be read, original stays
        // null.
        if (original == null) {
            String string;

            try {
                Object body = event.getPacket().getModifier().withType(this.signedMessageBodyClass).readSafely(0);
                string = (String) this.contentField.get(body);
            } catch (Exception e) {
                string = null;
            }    

            if (string != null && sender != null) {
                Team team = sender.getScoreboard().getEntryTeam(sender.getName());

                int value;

                try {
                    Object chatMessageType = event.getPacket().getModifier().withType(this.chatMessageTypeClass).readSafely(0);
                    value = this.valueField.getInt(chatMessageType);
                } catch (Exception e) {
                    value = -1;
                }

                // An int of 4 puts the name in square brackets; anything else, including -1 from a
                // failed read, uses angle brackets. A sender Alex typing hi gives "[Alex] hi" or
                // "<Alex> hi".
                if (value == 4) {
                    if (team == null) {
                        string = "[" + sender.getDisplayName() + "] " + string;
                    } else {
                        string = "[" + team.getPrefix() + sender.getDisplayName() + team.getSuffix() + "] " + string;
                    }
                } else {
                    if (team == null) {
                        string = "<" + sender.getDisplayName() + "> " + string;
                    } else {
                        string = "<" + team.getPrefix() + sender.getDisplayName() + team.getSuffix() + "> " + string;
                    }
                }
            }

            // Without a known sender, the plain text is wrapped with no name.
            original = string == null ? null : WrappedChatComponent.fromText(string);
        }

        Component adventureOriginal = (Component) event.getPacket().getModifier().withType(Component.class).readSafely(0);
        Component component = this.handle(event.getPlayer(), sender, adventureOriginal, original);

        if (component == null) {
            event.setCancelled(true);
            return;
        }

        String string = serialize(component); 
        // When the result differs from both original forms, the packet is swapped for a system
        // chat packet. The final false sends it without running packet listeners, so this handler
        // does not see its own output.
        if (!string.equals(serialize(adventureOriginal))
            && !string.equals(serialize(original))) {
                event.setCancelled(true);
                PacketContainer container = new PacketContainer(PacketType.Play.Server.SYSTEM_CHAT);
                this.writeToSystemChat(container, component);
                ProtocolLibrary.getProtocolManager().sendServerPacket(event.getPlayer(), container, false);
            }
    }
}
