// Stand-in for the Bukkit/Spigot API (org.bukkit.entity.Player): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.plugin.messaging.PluginMessageRecipient;
import org.bukkit.scoreboard.Scoreboard;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

public interface Player extends HumanEntity, OfflinePlayer, PluginMessageRecipient {

    @Override
    String getName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean performCommand(String command);

    void chat(String msg);

    int getLevel();

    void setLevel(int level);

    boolean canSee(Player player);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendTitle(String title, String subtitle);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void resetTitle();

    void updateInventory();

    Scoreboard getScoreboard();

    void kickPlayer(String message);

    @Override
    Spigot spigot();

    /** Spigot's chat-component extension of a player. */
    class Spigot extends Entity.Spigot {

        @Override
        public void sendMessage(BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void sendMessage(ChatMessageType position, BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
