package me.DorleTo.UltraCustomizer.messageSystem;

import me.DorleTo.UltraCustomizer.hooks.protocolLib.ChatEditorManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired when a message reaches a receiver. The untouched original is kept next to a modified copy
 * that listeners can replace, and a listener can also cancel delivery.
 */
public class ReceivedMessageEvent extends Event implements Cancellable {

    /**
     * Bukkit looks up listeners through the static getHandlerList. It must return the same list as
     * getHandlers.
     */
    private static final HandlerList handlers = new HandlerList();
    public static HandlerList getHandlerList() {
        return handlers;
    }

    private boolean cancelled = false;
    private final Player sender;
    private final Player receiver;
    private final Component original;
    private Component modified;

    /**
     * Constructs a new ReceivedMessageEvent when a message is received
     *
     * @param sender the sender of the message
     * @param receiver the receiver of the message
     * @param message the original message
     * @throws IllegalArgumentException if receiver is null or message is null
     */
    public ReceivedMessageEvent(Player sender, Player receiver, Component message) {
        // Marks the event async whenever it is built off the main thread. Bukkit rejects firing an
        // event on a thread that does not match this flag, so it has to be fired on the same
        // thread that constructed it.
        super(!Bukkit.isPrimaryThread());

        if(receiver == null) throw new IllegalArgumentException("Receiver cannot be null");
        if(message == null) throw new IllegalArgumentException("Message cannot be null");

        this.receiver = receiver;
        this.sender = sender;
        this.original = message;
        // The modified message starts as the original, so getMessage never returns null.
        // setMessage cancels instead of storing null.
        this.modified = message;
    }

    /**
     * @return The Handler List to handle events
     */
    @NotNull
    public final HandlerList getHandlers() {
        return handlers;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    /**
     * The sender can be null.
     *
     * @return the sender of the message
     */
    public final Player getSender() {
        return sender;
    }

    /**
     * @return the receiver of the message
     */
    @NotNull
    public final Player getReceiver() {
        return receiver;
    }

    /**
     * @return The original message
     */
    @NotNull
    public final Component getOriginal() {
        return this.original;
    }

    /**
     * @return TextComponent of the original message
     */
    @NotNull
    public final TextComponent getOriginalAsTextComponent() {
        return ChatEditorManager.asTextComponent(original);
    }

    /**
     * @return The original message as a String
     */
    @NotNull
    public String getOriginalText() {
        return LegacyComponentSerializer.legacySection().serialize(original);
    }

    /**
     * @return The original message without any format, color, etc.
     */
    @NotNull
    public String getOriginalPlainText() {
        return PlainTextComponentSerializer.plainText().serialize(original);
    }

    /**
     * @return The currently modified message within the process, may be the same as the original message
     */
    public Component getMessage() {
        return this.modified;
    }

    /**
     * @return TextComponent of the modified message
     */
    public TextComponent getMessageAsTextComponent() {
        return ChatEditorManager.asTextComponent(this.modified);
    }

    /**
     * @return The modified message as a String
     */
    public String getMessageText() {
        return LegacyComponentSerializer.legacySection().serialize(this.modified);
    }

    /**
     * @return The modified message without any format, color, etc.
     */
    public String getMessageAsPlainText() {
        return PlainTextComponentSerializer.plainText().serialize(this.modified);
    }

    /**
     * Modify the currently sending message. Provide null or an empty BaseComponent array to cancel the message.
     *
     * @param message The message to set, can be a String, BaseComponent, BaseComponent[], or Component (Adventure)
     * @throws IllegalArgumentException if the message is not a String, BaseComponent, BaseComponent[], or Component
     */
    public void setMessage(Object message){
        // Null cancels delivery. The last modified message is kept as it was.
        if(message == null){
            setCancelled(true);
            return;
        }

        if(message instanceof Component) this.modified = (Component) message;
        else if(message instanceof String) this.modified = Component.text((String) message);
        else if(message instanceof BaseComponent) {
            Component translated = ChatEditorManager.asAdventureComponent((BaseComponent) message);
            // A component that cannot be translated cancels delivery instead of keeping the
            // previous message.
            if(translated == null) {
                setCancelled(true);
            } else {
                this.modified = translated;
            }
        }

        else if(message instanceof BaseComponent[]) {
            // An empty array counts the same as null, and it is checked before any translation is
            // attempted.
            if(((BaseComponent[]) message).length == 0) {
                setCancelled(true);
                return;
            }

            Component translated = ChatEditorManager.asAdventureComponent((BaseComponent[]) message);
            if(translated == null) {
                setCancelled(true);
            } else {
                this.modified = translated;
            }
        }
        else throw new IllegalArgumentException("Message must be a Component, BaseComponent, BaseComponent[], or String");
    }
}
