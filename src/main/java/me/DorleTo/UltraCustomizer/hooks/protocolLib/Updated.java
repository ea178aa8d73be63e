/*
 * Handles chat and system chat packets on servers that have a ChatSender class. It takes the
 * displayed component from the packet's optional component or its plain chat component. It
 * resolves the sending player from the ChatSender UUID and hands both, with any Adventure
 * Component in the packet, to the inherited handle method. Unchanged results pass through; changed
 * ones replace the packet with a system chat packet.
 */
package me.DorleTo.UltraCustomizer.hooks.protocolLib;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.BukkitConverters;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import me.DorleTo.UltraCustomizer.UltraCustomizer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Updated extends BaseManger {

    /**
     * The field initializer resolves this class, so constructing Updated fails where it is
     * missing. isUpdatedVersion lets a caller test that first.
     */
    private final Class<?> chatSenderClass = MinecraftReflection.getMinecraftClass("network.chat.ChatSender");
    private final Field uuidField;

    /**
     * Returns true only if the ChatSender class resolves.
     */
    public static boolean isUpdatedVersion(){
        try {

            MinecraftReflection.getMinecraftClass("network.chat.ChatSender");
            return true;

        } catch (Exception e){
            return false;
        }
    }

    public Updated(UltraCustomizer plugin) {
        super(plugin, PacketType.Play.Server.CHAT, PacketType.Play.Server.SYSTEM_CHAT);

        List<Field> fields = FuzzyReflection.fromClass(chatSenderClass, true).getFieldListByType(UUID.class);

        if(!fields.isEmpty()){
            this.uuidField = fields.get(0);
            this.uuidField.setAccessible(true);
        } else {
            throw new IllegalStateException("Could not find the uuid field of the ChatSender class.");
        }
    }


    @Override
    protected void handleChat(PacketEvent event) {
        if(event.isCancelled()){
            return;
        }

        // The optional component takes priority. When it is absent or unreadable, the first plain
        // chat component is used, which may be null.
        Optional<?> optional = event.getPacket().getOptionals(BukkitConverters.getWrappedChatComponentConverter()).readSafely(0);

        WrappedChatComponent component;

        if (optional != null && optional.isPresent()) {

            component = (WrappedChatComponent) optional.get();

        } else{
            component = event.getPacket().getChatComponents().readSafely(0);
        }

        //Fetches the chat sender
        Object chatSender = event.getPacket().getModifier().withType(this.chatSenderClass).readSafely(0);

        //Fetches the sender player
        Player sender;

        // A missing ChatSender makes the field read throw, which leaves sender null.
        try {

            sender = Bukkit.getPlayer((UUID) this.uuidField.get(chatSender));

        } catch (Exception e){
            sender = null;
        }


        // readSafely gives null when the packet has no Adventure Component field.
        Component original = event.getPacket().getModifier().withType(Component.class).readSafely(0);


        Component deserialized = handle(event.getPlayer(), sender, original, component);

        if(deserialized == null){

            event.setCancelled(true);

        } else {

            // The result counts as unchanged if it serializes the same as either the Adventure
            // original or the wrapped component. In that case the packet is left as is.
            String serialized = serialize(deserialized);

            //Check if something changed
            if(serialized.equals(serialize(original)) || serialized.equals(serialize(component))){

                return;

            } else {

                // The packet is replaced by a system chat packet. The false filters flag keeps
                // packet listeners, including this one, from seeing the replacement.
                event.setCancelled(true);

                PacketContainer packet = new PacketContainer(PacketType.Play.Server.SYSTEM_CHAT);

                writeToSystemChat(packet, deserialized);

                ProtocolLibrary.getProtocolManager().sendServerPacket(event.getPlayer(), packet, false);

            }
        }
    }
}
