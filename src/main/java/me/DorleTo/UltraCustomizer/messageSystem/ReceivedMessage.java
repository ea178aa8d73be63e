/*
 * Holds one received message for a player: the player, its original text, a cancel flag, and an
 * optional replacement text component.
 */
package me.DorleTo.UltraCustomizer.messageSystem;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ReceivedMessage {

    private Player p;
    private String text;
    /**
     * Stays null until setNewTextComponent is called, so callers of getChangedTextCompontent must
     * handle null.
     */
    private TextComponent changedTextCompontent = null;
    /**
     * Starts from the constructor argument and can be changed later through setCancelled.
     */
    private boolean cancelled;

    public ReceivedMessage(Player p, String text, boolean cancelled) {
        this.p = p;
        this.text = text;
        this.cancelled = cancelled;
    }

    public Player getPlayer() {
        return p;
    }

    public String getText() {
        return text;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setNewTextComponent(TextComponent changedTextCompontent){
        this.changedTextCompontent = changedTextCompontent;
    }

    public TextComponent getChangedTextCompontent() {
        return changedTextCompontent;
    }
}
