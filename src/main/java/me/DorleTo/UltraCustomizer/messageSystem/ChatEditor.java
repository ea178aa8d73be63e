/*
 * Keeps a per-player history of received chat texts and rewrites incoming messages according to
 * the Message definitions in every folder. onReceive records the text in the receiver's history,
 * then tries each folder's messages in order. The first message whose format matches decides the
 * outcome: a hidden one cancels the event, otherwise its title, action bar and edited text are
 * sent or set with the captured values filled in. Only one instance may exist, because the static
 * getLog reads the history through it.
 */
package me.DorleTo.UltraCustomizer.messageSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.reflection.titleAndActionbar.ActionBar;
import me.DorleTo.UltraCustomizer.base.reflection.titleAndActionbar.Title;
import me.DorleTo.UltraCustomizer.hooks.PlaceholderAPIHook;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class ChatEditor implements MessageListener, Listener {
    private static ChatEditor singleton;

    private final UltraCustomizer plugin;
    private final Map<Player, List<String>> log;
    private final ActionBar actionBar;

    public ChatEditor(UltraCustomizer plugin) {
        if (singleton != null) {
            throw new IllegalStateException("ChatEditor already initialized!");
        }
        singleton = this;
        this.plugin = plugin;
        // Written by the packet handlers and by the quit listener on the main thread.
        this.log = new ConcurrentHashMap<>();
        this.actionBar = new ActionBar(plugin);
        Bukkit.getPluginManager().registerEvents(this, plugin.getBootstrap());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // A player who joins again is a new Player object, so the history of this one is dropped.
        log.remove(e.getPlayer());
    }

    @Override
    public int priority() {
        return -1;
    }

    @Override
    public void onReceive(ReceivedMessageEvent event) {
        // LOG
        List<String> playerLogs = getLog(event.getReceiver());
        // Each distinct, non-empty text is stored once, which keeps the picker list free of
        // repeats.
        if (!playerLogs.contains(event.getMessageText()) && !event.getMessageText().isEmpty()) {
            playerLogs.add(event.getMessageText());
        }
        // Needed because getLog returns a new, unstored list for a player with no history yet.
        log.put(event.getReceiver(), playerLogs);

        // USE MESSAGE HANDLERS
        Player sender = event.getSender();
        Player receiver = event.getReceiver();

        for (Folder folder : plugin.getFolders()) {
            for (Message message : folder.getMessages()) {
                // null means no match; any array, even an empty one, means the format fits.
                String[] variables = getVariableValues(event.getMessageText(), message.getMessageFormat());
                if (variables != null) {
                    if (message.isHidden()) {
                        event.setCancelled(true);
                        return;
                    }

                    if (message.hasMainTitle() || message.hasSubTitle()) {
                        String mainTitle = message.hasMainTitle() ? insertVariables(sender, receiver, message.getMainTitle(), variables) : null;
                        String subTitle = message.hasSubTitle() ? insertVariables(sender, receiver, message.getSubTitle(), variables) : null;
                        Title.sendTitle(receiver, 5, 60, 10, mainTitle, subTitle);
                    }

                    if (message.hasActionbar()) {
                        actionBar.sendActionBar(receiver, insertVariables(sender, receiver, message.getActionbar(), variables));
                    }

                    if (message.hasMessageEdited()) {
                        event.setMessage(
                                fixWhiteBug(insertVariables(sender, receiver, message.getEditedFormat(), variables))
                        );
                    }

                    // Only the first matching message is applied to a text.
                    return;
                }
            }
        }
    }

    /**
     * & codes are translated before and after substitution, so codes brought in by variables or
     * placeholders are colored as well. %1 takes variables[0], %2 takes variables[1], and so on.
     */
    private String insertVariables(Player sender, Player receiver, String text, String[] variables) {
        String newText = ChatColor.translateAlternateColorCodes('&', text);
        for (int i = 1; i <= variables.length; i++) {
            newText = newText.replace("%" + i, variables[i - 1]);
        }
        if(PlaceholderAPIHook.isEnabled()){
            newText = PlaceholderAPIHook.replaceBracket(sender, PlaceholderAPIHook.replace(receiver, newText));
        }
        return ChatColor.translateAlternateColorCodes('&', newText);
    }

    private String[] getStaticTextParts(String format) {
        // Example: "Hello %1, you have %2 coins" splits into "Hello ", ", you have " and " coins".
        // A leading %n leaves an empty first part, and split drops trailing empty parts.
        String random = UUID.randomUUID().toString().substring(0, 5);
        for (int i = 1; i <= 9; i++) {
            format = format.replace("%" + i, "<" + random + ">");
        }
        return format.split("<" + random + ">");
    }

    private String[] getVariableValues(String message, String messageFormat){
        List<String> staticTexts = Arrays.asList(getStaticTextParts(messageFormat));
        List<String> variables = new ArrayList<>();

        // Each part is searched from the start of the remaining text, and what precedes it becomes
        // the next variable. Trace with that format and "Hello Bob, you have 5 coins": "Hello " at
        // 0 leaves "Bob, you have 5 coins", ", you have " at 3 yields "Bob", and " coins" at 1
        // yields "5", giving [Bob, 5]. If any part is not found, including when the remainder is
        // empty, null is returned.
        for (String staticText : staticTexts) {
            boolean found = false;
            for (int i = 0; i != message.length(); i++) {
                if (message.substring(i).startsWith(staticText)) {
                    String left = message.substring(0, i);
                    if (!left.isEmpty()) {
                        variables.add(left);
                    }
                    message = message.substring(i + staticText.length());
                    found = true;
                    break;
                }
            }
            if(!found) return null;
        }

        // Text after the last part, which is the value of a trailing %n, becomes the final
        // variable.
        if (!message.isEmpty()) {
            variables.add(message);
        }

        return variables.toArray(new String[0]);
    }

    public static List<String> getLog(Player player) {
        return (singleton.log.containsKey(player)) ? (singleton.log.get(player)) : (new ArrayList<>());
    }

    /**
     * Prefixes every word with the last color codes of the preceding word
     */

    private String fixWhiteBug(String message) {
        ArrayList<String> messageWords = new ArrayList<>();

        String lastColors = "";
        for (String word : message.split(" ")) {
            // lastColors is the previous word with its prefix, so a color carries over words
            // without codes: "§cHello big world" becomes "§cHello §cbig §cworld".
            word = ChatColor.getLastColors(lastColors) + word;
            messageWords.add(word);

            lastColors = word;
        }
        return String.join(" ", messageWords);
    }
}
