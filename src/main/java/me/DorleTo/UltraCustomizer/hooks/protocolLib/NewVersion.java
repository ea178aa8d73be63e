/*
 * Intercepts outgoing chat and system chat packets on servers that have the signed player chat
 * message classes, and rebuilds the shown text before it reaches the viewer. The constructor finds
 * each needed field of those classes by its type and fails fast if one is absent. handleChat then
 * reads the sender and the displayable component out of the message and passes them to the
 * inherited handle method. It then drops the packet, lets it through, or cancels it and sends a
 * system chat packet with the new text instead.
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
import java.util.Optional;
import java.util.UUID;

import me.DorleTo.UltraCustomizer.UltraCustomizer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

public class NewVersion extends BaseManger {

    /**
     * Both classes are resolved in field initializers, which run before the constructor body, so
     * construction fails if either is missing on the running server.
     */
    private final Class<?> chatMessageTypeClass = MinecraftReflection.getMinecraftClass("network.chat.ChatMessageType$b");
    private final Class<?> playerChatMessageClass = MinecraftReflection.getMinecraftClass("network.chat.PlayerChatMessage");

    /**
     * Each Field below is the first declared field of a given type in its class, found by type
     * rather than by name. The constructor throws IllegalStateException if any lookup comes back
     * empty, so a finished instance always holds all eight.
     */
    private final Field valueField;
    private final Field optionalChatComponentField;
    private final Field messageHeaderField;
    private final Field senderField;
    private final Field signedMessageBodyField;
    private final Field contentField;
    private final Field componentContentField;
    private final Field stringContentField;

    public NewVersion(UltraCustomizer plugin) {
        // Hands the two server chat packet types to the base class.
        super(plugin, PacketType.Play.Server.CHAT, PacketType.Play.Server.SYSTEM_CHAT);

        Class<?> signedMessageBodyClass = MinecraftReflection.getMinecraftClass("network.chat.SignedMessageBody");
        Class<?> signedMessageHeaderClass = MinecraftReflection.getMinecraftClass("network.chat.SignedMessageHeader");
        Class<?> chatMessageContentClass = MinecraftReflection.getMinecraftClass("network.chat.ChatMessageContent");

        // The first int field of the chat type class is taken as its numeric value, which
        // handleChat reads to choose the bracket style.
        List<Field> fields = FuzzyReflection.fromClass(chatMessageTypeClass, true).getFieldListByType(int.class);

        if(!fields.isEmpty()){
            this.valueField = fields.get(0);
            this.valueField.setAccessible(true);
        } else {
            throw new IllegalStateException("Could not find the value field of the ChatMessageType class.");
        }

        // One reflection view of the player chat message class serves the Optional, header and
        // body lookups.
        FuzzyReflection reflection = FuzzyReflection.fromClass(playerChatMessageClass, true);
        List<Field> fields1 = reflection.getFieldListByType(Optional.class);

        if(!fields1.isEmpty()){
            this.optionalChatComponentField = fields1.get(0);
            this.optionalChatComponentField.setAccessible(true);
        } else {
            throw new IllegalStateException("Could not find the optional field of the PlayerChatMessage class.");
        }

        fields1 = reflection.getFieldListByType(signedMessageHeaderClass);

        if(!fields1.isEmpty()){
            this.messageHeaderField = fields1.get(0);
            this.messageHeaderField.setAccessible(true);
        } else {
            throw new IllegalStateException("Could not find the messageHeader field of the PlayerChatMessage class.");
        }

        fields1 = reflection.getFieldListByType(signedMessageBodyClass);

        if(!fields1.isEmpty()){
            this.signedMessageBodyField = fields1.get(0);
            this.signedMessageBodyField.setAccessible(true);
        } else {
            throw new IllegalStateException("Could not find the signedMessageBody field of the PlayerChatMessage class.");
        }

        // The sender UUID sits inside the header, so handleChat reads it in two steps: header from
        // message, then UUID from header.
        fields1 = FuzzyReflection.fromClass(signedMessageHeaderClass, true).getFieldListByType(UUID.class);

        if(!fields1.isEmpty()){
            this.senderField = fields1.get(0);
            this.senderField.setAccessible(true);
        } else {
            throw new IllegalStateException("Could not find the sender field of the SignedMessageHeader class.");
        }

        fields1 = FuzzyReflection.fromClass(signedMessageBodyClass, true).getFieldListByType(chatMessageContentClass);

        if(!fields1.isEmpty()){
            this.contentField = fields1.get(0);
            this.contentField.setAccessible(true);
        } else {
            throw new IllegalStateException("Could not find the content field of the SignedMessageBody class.");
        }

        // This view is reused for both the String and the component lookups on the content class.
        reflection = FuzzyReflection.fromClass(chatMessageContentClass, true);
        fields1 = reflection.getFieldListByType(String.class);

        if(!fields1.isEmpty()){
            this.stringContentField = fields1.get(0);
            this.stringContentField.setAccessible(true);
        } else {
            throw new IllegalStateException("Could not find the stringContent field of the ChatMessageContent class.");
        }

        fields1 = reflection.getFieldListByType(MinecraftReflection.getIChatBaseComponentClass());

        if(!fields1.isEmpty()){
            this.componentContentField = fields1.get(0);
            this.componentContentField.setAccessible(true);
        } else {
            throw new IllegalStateException("Could not find the componentContent field of the ChatMessageContent class.");
        }
    }

    @Override
    protected void handleChat(PacketEvent event) {
        // Packets that are already cancelled are left untouched.
        if(event.isCancelled()){
            return;
        }

        //Fetches the player chat message
        Object playerChatMessage = event.getPacket().getModifier().withType(this.playerChatMessageClass).readSafely(0);

        //Fetches the sender player
        Player sender;

        // If any step fails, sender becomes null and the message continues without a sender. This
        // includes a packet with no player chat message, where the instance field read on null
        // throws.
        try {

            sender = Bukkit.getPlayer((UUID) this.senderField.get(this.messageHeaderField.get(playerChatMessage)));

        } catch (Exception e){
            sender = null;
        }

        //Fetches the optional WrappedChatComponent
        Optional<Object> chatComponent;

        try {

            // A present Optional supplies the component directly. A failed read is treated the
            // same as an empty Optional.
            chatComponent = (Optional<Object>) this.optionalChatComponentField.get(playerChatMessage);

        } catch (Exception e) {
            chatComponent = Optional.empty();
        }

        WrappedChatComponent component;

        // Otherwise the code falls back through the signed body: first the content's component,
        // then its plain string.
        if (chatComponent != null && chatComponent.isPresent()) {

            component = WrappedChatComponent.fromHandle(chatComponent.get());

        } else {

            Object messageBody;

            try {

                messageBody = this.signedMessageBodyField.get(playerChatMessage);

            } catch (Exception e) {
                // Without a body there is nothing to show, so the packet is cancelled and no
                // replacement is sent.
                event.setCancelled(true);
                return;
            }

            Object content;

            try {

                content = this.contentField.get(messageBody);

            } catch (Exception e) {
                event.setCancelled(true);
                return;
            }

            try {

                // A failed read or wrap leaves component null, which sends control to the plain
                // string branch below.
                component = WrappedChatComponent.fromHandle(this.componentContentField.get(content));

            } catch (Exception e){
                component = null;
            }

            if (component == null) {

                String text;

                try {

                    text = (String) this.stringContentField.get(content);

                } catch (Exception e) {
                    // The packet is dropped here too, since neither form of the content could be
                    // read.
                    event.setCancelled(true);
                    return;
                }

                // The sender name is added only when the sender is an online player. Otherwise the
                // text is used as it stands.
                if(sender != null) {
                    Team team = sender.getScoreboard().getEntryTeam(sender.getName());

                    int chatMessageType;

                    try {

                        // A failed read gives -1, which takes the angle bracket branch.
                        chatMessageType = this.valueField.getInt(event.getPacket().getModifier().withType(this.chatMessageTypeClass).read(0));

                    } catch (Exception e) {
                        chatMessageType = -1;
                    }

                    // Example: display name Steve, text hi. With no team this gives "<Steve> hi",
                    // or "[Steve] hi" when the type value is 4. With a team prefix "[A]" and an
                    // empty suffix it gives "<[A]Steve> hi".
                    if (chatMessageType == 4) {
                        text = team == null ?
                                '[' + sender.getDisplayName() + "] " + text :
                                '[' + team.getPrefix() + sender.getDisplayName() + team.getSuffix() + "] " + text;
                    } else {
                        text = team == null ?
                                '<' + sender.getDisplayName() + "> " + text :
                                '<' + team.getPrefix() + sender.getDisplayName() + team.getSuffix() + "> " + text;
                    }
                }

                component = WrappedChatComponent.fromText(text);
            }
        }

        //Deserialize component
        Component deserialized = handle(event.getPlayer(), sender, null, component);

        // handle gets the viewer, the possibly null sender, no Adventure original, and the
        // component. A null result drops the packet entirely.
        if (deserialized == null) {

            event.setCancelled(true);

        } else {

            String original = serialize(component);

            // Comparing serialized forms lets an unchanged message go out in its own packet
            // instead of being resent.
            if (serialize(deserialized).equals(original)) {
                return;

            }

            // The original is cancelled and replaced by a system chat packet carrying the new
            // component.
            event.setCancelled(true);

            PacketContainer packet = new PacketContainer(PacketType.Play.Server.SYSTEM_CHAT);

            writeToSystemChat(packet, deserialized);

            // Passing false for filters sends the packet without running packet listeners, so this
            // replacement is not intercepted and handled again.
            ProtocolLibrary.getProtocolManager().sendServerPacket(event.getPlayer(), packet, false);
        }
    }
}
