/*
 * Pages through the messages of one folder as paper buttons and lets the player open, delete or
 * add them. Each button is named with the message's %n format and lists its edited text and
 * variables. Pressing Q asks for confirmation before removing the message; any other click opens a
 * MessageView. Slot 53 opens a MessagePicker over the player's chat history, and the picked text
 * becomes a new saved message that opens in a MessageView. Every child view returns by reopening
 * this browser.
 */
package me.DorleTo.UltraCustomizer.messageSystem;

import java.util.Map;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public abstract class MessageBrowser extends PageableGUI<Message> {

    private final UltraCustomizer plugin;
    private final Folder folder;

    public MessageBrowser(Player p, UltraCustomizer plugin, Folder folder) {
        super(p, plugin);
        this.plugin = plugin;
        this.folder = folder;
    }

    @Override
    public Message[] getObjects() {
        // Reads the folder's current messages whenever called.
        return folder.getMessages().stream().toArray(Message[]::new);
    }

    private static final Phrase GET_SETTINGS_LORE_LEFT_CLICK = Phrase.create("MessageBrowser.leftClick", "**Left Click** to view Settings", Colors.GRAY, Colors.AQUA);
    private static final Phrase GET_SETTINGS_LORE_DELETE = Phrase.create("MessageBrowser.delete", "**Press Q** to **delete**", Colors.GRAY, Colors.AQUA, Colors.RED);
    private static final Phrase GET_SETTINGS_EDITED_MESSAGE = Phrase.create("MessageBrowser.editedMessage", "Edited Message:", Colors.GRAY);
    private static final Phrase GET_SETTINGS_VARIABLES = Phrase.create("MessageBrowser.variables", "Variables:", Colors.GRAY);
    private static final Phrase GET_SETTINGS_NONE = Phrase.create("MessageBrowser.none", "None:", Colors.RED);
    private static final Phrase GET_SETTINGS_CONFIRM_DELETE = Phrase.create("MessageBrowser.confirmDelete", "Confirm deletion of this Message");

    @Override
    public void construct(Button b, Message message) {
        b.material(Material.PAPER)
                .name(message.getMessageFormat())
                .lore(
                        GET_SETTINGS_LORE_LEFT_CLICK.get(),
                        GET_SETTINGS_LORE_DELETE.get()
                );

        // The edited text is listed only when one is set, and a blank lore line separates each
        // section.
        if(message.hasMessageEdited()) {
            b.item().appendLore("", GET_SETTINGS_EDITED_MESSAGE.get(), message.getEditedFormat());
        }

        b.item().appendLore("", GET_SETTINGS_VARIABLES.get());
        // One lore line per variable, shown as "%n - name" in yellow, gray and green.
        for (Map.Entry<Integer, Variable> entry : message.getVariables().entrySet()) {
            b.item().appendLore("§e%" + entry.getKey() + " §7- §a" + entry.getValue().getName());
        }
        // With no variables, the section holds only the red None entry.
        if (message.getVariables().isEmpty()) {
            b.item().appendLore("§7- " + GET_SETTINGS_NONE.get());
        }

        b.action(type -> {
            // Q deletes after confirmation; every other action type opens the settings view.
            if (type == ActionType.Q) {
                new ConfirmationView(p, plugin, GET_SETTINGS_CONFIRM_DELETE.get()) {
                    @Override
                    public void choose(boolean delete) {
                        // The browser is reopened whether or not the player confirmed, so
                        // cancelling just returns here.
                        if (delete) {
                            message.remove();
                        }
                        MessageBrowser.this.reopen();
                    }
                };
            } else {
                new MessageView(p, plugin, message) {
                    @Override
                    public void onBack() {
                        MessageBrowser.this.reopen();
                    }
                };
            }
        });
    }

    @Override
    public SearchFeature<Message> getSearch() {
        return new BasicSearch<Message>() {

            @Override
            public String[] getSearchableText(Message message) {
                // Search covers both the %n format and the edited text of each message.
                return new String[]{message.getMessageFormat(), message.getEditedFormat()};
            }
        };
    }

    private static final Phrase GET_SETTINGS_ADD_MESSAGE = Phrase.create("MessageBrowser.addMessage", "Add Message");
    private static final Phrase GET_SETTINGS_CLICK_TO_SELECT = Phrase.create("MessageBrowser.clickMessage", "Click to select", Colors.GRAY);

    @Override
    public void construct(Model m) {
        // The base class builds the paged layout first, and the add button is then placed at slot
        // 53.
        super.construct(m);

        m.button(53, b -> {
            b.material(XMaterial.ANVIL)
                    .name(Animation.wave(GET_SETTINGS_ADD_MESSAGE.get(), Colors.GREEN, Colors.WHITE))
                    .lore(GET_SETTINGS_CLICK_TO_SELECT.get());
            b.action(t -> new MessagePicker(p, plugin) {
                @Override
                public void onSelect(Player p, String content) {
                    Message message = Message.newMessage(MessageBrowser.this.folder, content);
                    // The message is saved through the folder before the view opens, so it is
                    // stored even if the player leaves without making changes.
                    message.save();

                    new MessageView(p, MessageBrowser.this.plugin, message) {
                        @Override
                        public void onBack() {
                            MessageBrowser.this.reopen();
                        }
                    };
                }

                @Override
                public void onBack() {
                    MessageBrowser.this.reopen();
                }
            });
        });
    }

    private static final Phrase GET_SETTINGS_TITLE = Phrase.create("MessageBrowser.titleMessage", "Messages");

    @Override
    public String getTitle() {
        // Example: a folder named Chat gives the title "Chat > Messages" with the default phrase.
        return folder.getName() + " > " + GET_SETTINGS_TITLE.get();
    }
}
