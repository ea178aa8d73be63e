/*
 * Lists the player's received chat texts from ChatEditor's history as paper buttons. Clicking one
 * hands its text to the abstract onSelect, which subclasses implement. No search is offered, and
 * back does nothing unless a subclass overrides onBack.
 */
package me.DorleTo.UltraCustomizer.messageSystem;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

public abstract class MessagePicker extends PageableGUI<String>{

    private Player p;

    public MessagePicker(Player p, UltraCustomizer plugin) {
        super(p, plugin);
        this.p = p;
    }

    public abstract void onSelect(Player p, String content);

    @Override
    public String[] getObjects() {
        // Copies the player's history into an array; a player without history gets an empty list.
        return ChatEditor.getLog(p).stream().toArray(String[]::new);
    }

    private static final Phrase MESSAGE_PICKER_LORE = Phrase.create("MessagePicker.lore", "Click to select", Colors.GRAY);

    @Override
    public void construct(Button b, String obj) {
        b.material(XMaterial.PAPER)
                .name(obj)
                .lore(MESSAGE_PICKER_LORE.get());

        // The button passes the same text it shows as its name, so the selection equals a history
        // entry exactly.
        b.action(type -> onSelect(p, obj));
    }

    private static final Phrase MESSAGE_PICKER_GET_TITLE = Phrase.create("MessagePicker.getTitle", "Select Message from History", Colors.GRAY);

    @Override
    public String getTitle() {
        return MESSAGE_PICKER_GET_TITLE.get();
    }

    @Override
    public void onBack() {}

    @Override
    public SearchFeature<String> getSearch() {
        return null;
    }

}
