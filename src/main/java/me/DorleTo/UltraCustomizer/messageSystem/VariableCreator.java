/*
 * Lets one player pick a character range of a message's text in-game, then passes that range to
 * onSelect and stops listening for events. The constructor closes the player's inventory and
 * registers the instance for events. On each tick update, title redraws the text as a title with a
 * blinking cursor or a selection bar, and shows a colour-coded copy in the action bar. Scrolling
 * the hotbar moves the cursor and toggling sneak starts or ends a selection. Left-clicking air or
 * quitting calls close, which unregisters the handlers. Every handler ignores other players, and
 * all of them share the cursor, the selection start and the movement timestamps.
 */
package me.DorleTo.UltraCustomizer.messageSystem;

import java.util.Collections;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.legacy.task.UpdateEvent;
import me.DorleTo.UltraCustomizer.base.legacy.task.UpdateTime;
import me.DorleTo.UltraCustomizer.base.reflection.titleAndActionbar.ActionBar;
import me.DorleTo.UltraCustomizer.base.reflection.titleAndActionbar.Title;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Letter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public abstract class VariableCreator implements Listener {

    private final Player p;
    private final Message message;
    /**
     * Index into messageText, kept between 0 and its length; scroll changes it, and title and mark
     * read it.
     */
    private int cursor;
    private final String messageText;
    private final ActionBar actionBar;
    /**
     * startPos is only read while selecting is true, or by mark when selecting has just been
     * switched off.
     */
    private boolean selecting = false;
    private int startPos;

    /**
     * Millisecond timestamps set by scroll and move and compared with the current time in title;
     * both start at 0, so the editor opens showing the scroll hint and the message.
     */
    private long lastCursorMoved;
    private long lastBodyMoved;

    public VariableCreator(Player p, UltraCustomizer plugin, Message message){
        this.p = p;
        this.message = message;
        // Each variable span becomes the same number of dots, so messageText keeps the original
        // length and positions chosen here match the original text.
        this.messageText = getMessageTextWithMarkedVariables(message);
        // For example, an 11-character text puts the cursor at index 5.
        this.cursor = messageText.length() / 2;

        actionBar = new ActionBar(plugin);

        p.closeInventory();

        // Registering here means that constructing the object starts the editor; only close stops
        // it.
        Bukkit.getPluginManager().registerEvents(this, plugin.getBootstrap());
    }

    /**
     * Replaces each variable's startPos..endPos range with dots of the same count, e.g. a variable
     * from 4 to 7 becomes "...", so offsets don't shift.
     */
    public String getMessageTextWithMarkedVariables(Message message){
        StringBuilder builder = new StringBuilder(message.getOriginalMessage());

        for(Variable variable : message.getVariables().values()){
            builder.replace(variable.getStartPos(), variable.getEndPos(), String.join("", Collections.nCopies(variable.getEndPos() - variable.getStartPos(), ".")));
        }

        return builder.toString();
    }

    /**
     * Receives the smaller and the larger of the selection start and the cursor, and mark only
     * calls it when they differ; the editor closes right after.
     */
    public abstract void onSelect(int startPos, int endPos);

    @EventHandler
    public void title(UpdateEvent e) {
        // Work is done on TICK updates only; other update times are ignored.
        if(e.getUpdateTime() != UpdateTime.TICK) {
            return;
        }

        // halfSeconds changes every 500 ms, so the cursor blinks once a second. It stays drawn for 300 ms
        // after a move so it doesn't vanish while scrolling.
        long halfSeconds = System.currentTimeMillis() / 500;

        long sinceCursorMoved = System.currentTimeMillis() - lastCursorMoved;
        boolean draw = halfSeconds % 2 == 1 || sinceCursorMoved < 300;

        // builder becomes the title text; displayBuilder turns '§' into '&' so colour codes show
        // literally in the action bar.
        StringBuilder builder = new StringBuilder(messageText);
        StringBuilder displayBuilder = new StringBuilder(messageText.replace("§", "&"));

        if(selecting && cursor != startPos){
            // Width is half of what Letter reports for the selected text, and it sets how many
            // bars stand in for the selection.
            int width = Letter.from(builder.substring(getFirstSelectionPoint(), getSecondSelectionPoint())).getWidth() / 2;

            // The colour active before the selection is restored after the yellow bars, so the
            // text after them keeps its own colour.
            String toCursorColor = ChatColor.getLastColors(builder.substring(0, getFirstSelectionPoint()));

            builder.replace(getFirstSelectionPoint(), getSecondSelectionPoint(), "§e" + String.join("", Collections.nCopies(width, "|")) + toCursorColor);
            // The later index is inserted first so the earlier insert doesn't shift it.
            displayBuilder.insert(getSecondSelectionPoint(), "§7");
            displayBuilder.insert(getFirstSelectionPoint(), "§f§l");
        } else {
            // When the cursor is hidden nothing is inserted; when shown, the colour active before
            // the cursor is re-applied after the white bar.
            builder.insert(cursor, draw ? "§f|" + ChatColor.getLastColors(builder.substring(0, cursor)) : "");
            // Green means the cursor is outside every variable, red means it touches one (see
            // isAvailable).
            displayBuilder.insert(cursor, (isAvailable(cursor) ? "§a" : "§c") + "|§7");
        }

        long sinceBodyMoved = System.currentTimeMillis() - lastBodyMoved;

        // For one second after the player moves, the title shows how to quit instead of the
        // message.
        if(sinceBodyMoved < 1000){
            Title.sendTitle(p, 0, 20, 0, VARIABLE_QUIT_EDITOR.get(), VARIABLE_LEFT_CLICK.get());
        } else {
            Title.sendTitle(p, 0, 20, 0, VARIABLE_MESSAGE.get(), builder.toString());
        }

        // The text copy stays for one second after scrolling and throughout a selection; otherwise
        // the scroll hint shows.
        actionBar.sendActionBar(p, sinceCursorMoved < 1000 || selecting ? "§7" + displayBuilder.toString() : VARIABLE_SCROLL.get());
    }

    @EventHandler
    public void scroll(PlayerItemHeldEvent e){
        if(!e.getPlayer().equals(p)){
            return;
        }

        // Going from slot 8 to 0 counts as scrolling up, and from 0 to 8 as scrolling down.
        boolean up = (e.getNewSlot() > e.getPreviousSlot() && !(e.getNewSlot() == 8 && e.getPreviousSlot() == 0)) || (e.getNewSlot() == 0 && e.getPreviousSlot() == 8);

        int previousCursor = cursor;
        if (up) {
            if (cursor < messageText.length()) {
                cursor++;
            }

            // Skips positions right after a '§' so the cursor never lands between it and its code
            // letter, e.g. in "§aHi" a move up from 0 goes to 1 and then on to 2.
            while (cursor < messageText.length() && messageText.charAt(cursor - 1) == '§') {
                cursor++;
            }

        } else {
            if (cursor > 0) {
                cursor--;
            }

            while (cursor > 0 && messageText.charAt(cursor - 1) == '§') {
                cursor--;
            }
        }

        // While selecting, a move that lands inside or on the edge of an existing variable is
        // undone.
        if(selecting && !isAvailable(cursor)){
            cursor = previousCursor;
        }

        // The timestamp is set even when the move was undone, so the text copy still appears.
        lastCursorMoved = System.currentTimeMillis();
    }

    @EventHandler
    public void exit(PlayerInteractEvent e) {
        if(!e.getPlayer().equals(p)){
            return;
        }

        if(e.getAction() == Action.LEFT_CLICK_AIR){
            // Cancelling keeps the click from acting in the world.
            e.setCancelled(true);

            close();
        }
    }

    @EventHandler
    public void move(PlayerMoveEvent e){
        if(!e.getPlayer().equals(p)){
            return;
        }

        lastBodyMoved = System.currentTimeMillis();
    }

    @EventHandler
    public void mark(PlayerToggleSneakEvent e){
        if(!e.getPlayer().equals(p)){
            return;
        }

        // Each toggle flips the mode: the first records the start, the next one ends the
        // selection.
        this.selecting = !selecting;

        if(selecting){
            this.startPos = cursor;
        } else if(cursor != startPos) {
            onSelect(getFirstSelectionPoint(), getSecondSelectionPoint());

            close();
        }
    }

    @EventHandler
    public void close(PlayerQuitEvent e) {
        if(!e.getPlayer().equals(p)){
            return;
        }

        close();
    }

    public int getFirstSelectionPoint(){
        return Math.min(startPos, cursor);
    }

    public int getSecondSelectionPoint(){
        return Math.max(startPos, cursor);
    }

    /**
     * Both ends count as taken, so for a variable from 4 to 7, positions 4 to 7 are unavailable
     * and 3 and 8 are free; with no variables every position is free.
     */
    public boolean isAvailable(int pointer){
        for(Variable variable : message.getVariables().values()){
            if(variable.getStartPos() <= pointer && variable.getEndPos() >= pointer){
                return false;
            }
        }

        return true;
    }

    public void close(){
        // Only the event handlers are removed; the cursor and selection fields keep their values.
        HandlerList.unregisterAll(this);
    }

    private static final Phrase VARIABLE_QUIT_EDITOR = Phrase.create("VariableCreator.quitEditor", "**Quit Editor**", Colors.GRAY, Colors.AQUA);
    private static final Phrase VARIABLE_LEFT_CLICK = Phrase.create("VariableCreator.leftClick", "**Left Click** to exit editor", Colors.GRAY, Colors.YELLOW);
    private static final Phrase VARIABLE_MESSAGE = Phrase.create("VariableCreator.message", "**Message:**", Colors.GRAY, Colors.AQUA);
    private static final Phrase VARIABLE_SCROLL = Phrase.create("VariableCreator.scroll", "Scroll to **move** cursor | Shift + Scroll to **select**", Colors.GRAY, Colors.GREEN, Colors.YELLOW);
}
