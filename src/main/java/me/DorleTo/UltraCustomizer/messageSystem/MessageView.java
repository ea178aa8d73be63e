/*
 * Builds a six-row inventory menu for editing one Message and routes each click back into that
 * Message's state. Each button builder reads the Message to pick its material and lore. A click
 * either clears a field by setting it to null or opens a UserInput prompt whose result is stored
 * on the Message before this view is reopened. The chat helpers printVariables and
 * MessageTextbutton show the original format and the variable legend in chat ahead of those
 * prompts. Subclasses supply onBack, which the back button calls, and the visibility toggle writes
 * the Message out with save().
 */
package me.DorleTo.UltraCustomizer.messageSystem;

import java.util.Map;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Abstract because the destination of the back button is left to the subclass through onBack;
 * everything else about the menu is fixed here.
 */
public abstract class MessageView extends GUI {

    /**
     * Viewer of this menu; every chat line, clickable component and UserInput prompt built below
     * goes to this player.
     */
    private final Player p;
    private final UltraCustomizer plugin;
    /**
     * The Message that every button reads for its display and writes on click; all handlers share
     * this one instance.
     */
    private final Message message;

    public MessageView(Player p, UltraCustomizer plugin, Message message) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
        this.message = message;
    }

    /**
     * Called only by the back button in slot 50, so the subclass decides which screen the player
     * returns to.
     */
    public abstract void onBack();

    @Override
    public int getCurrentSlots() {
        // 9 columns times 6 rows gives 54 slots, numbered 0 to 53, so the highest slot used in
        // construct, 50, fits in the bottom row.
        return 9*6;
    }

    private static final Phrase MESSAGE_VIEW_VARIABLE_TITLE = Phrase.create("MessageView.variableTitle", "Available Variables" , Colors.GRAY);

    @Override
    public String getCurrentTitle() {
        // The inventory title is the message's raw format, not a translated phrase.
        return message.getMessageFormat();
    }

    /**
     * Sends one chat line per variable in the form "%key - name". With first true the header is
     * sent once before the first entry; with false it is never sent. An empty map sends nothing,
     * not even the header. Example: variables {1: player, 2: world} with first true sends the
     * header, then "%1 - player", then "%2 - world".
     */
    private void printVariables(boolean first){
        for (Map.Entry<Integer, Variable> entry : this.message.getVariables().entrySet()) {
            if(first) p.sendMessage(MESSAGE_VIEW_VARIABLE_TITLE.get());

            // Cleared after the first entry so the header cannot repeat on later iterations.
            first = false;
            p.sendMessage("§e%"+entry.getKey()+" §7- §a"+entry.getValue().getName());
        }
    }

    @Override
    public void construct(Model model) {
        // Layout: the first three buttons sit in the second row (slots 12, 14, 16), the title and
        // action bar buttons in the fourth row (31, 33), and back in the bottom row (50).
        model.button(12, this::VariablesButton);
        model.button(14, this::EditMessageButton);
        model.button(16, this::VisibilityButton);

        model.button(31, this::TitleButton);
        model.button(33, this::ActionbarButton);
        model.button(50, button -> Common.BackButton(button, call -> onBack()));
    }

    private static final Phrase MESSAGE_VIEW_VARIABLE_BUTTON_TITLE = Phrase.create("MessageView.variable.buttonTitle" ,"Variables");
    private static final Phrase MESSAGE_VIEW_VARIABLE_BUTTON_LORE1 = Phrase.create("MessageView.variable.buttonLore.desc1", "Click to edit Variables" , Colors.GRAY);
    private static final Phrase MESSAGE_VIEW_VARIABLE_BUTTON_LORE2 = Phrase.create("MessageView.variable.buttonLore.desc2", "Variables:" , Colors.GRAY);
    private static final Phrase MESSAGE_VIEW_VARIABLE_BUTTON_NONE = Phrase.create("MessageView.variable.button.none" , "None" , Colors.RED);
    /**
     * Lists every variable under the fixed lore lines, using the same "%key - name" form as
     * printVariables, and on click opens VariableList, whose own back action returns here.
     */
    private void VariablesButton(Button button) {
        button.material(XMaterial.BLUE_STAINED_GLASS).name(Animation.wave(MESSAGE_VIEW_VARIABLE_BUTTON_TITLE.get(), ColorPalette.MAIN, Colors.WHITE)).lore(MESSAGE_VIEW_VARIABLE_BUTTON_LORE1.get(), "" , MESSAGE_VIEW_VARIABLE_BUTTON_LORE2.get());

        for (Map.Entry<Integer, Variable> entry : this.message.getVariables().entrySet()) {
            button.item().appendLore("§e"+"%"+entry.getKey()+" §7- §a"+entry.getValue().getName());
        }

        // With an empty map the loop above added nothing, so a single "None" line stands in for
        // the list.
        if(this.message.getVariables().size() == 0){
            button.item().appendLore("§7- " + MESSAGE_VIEW_VARIABLE_BUTTON_NONE.get());
        }

        button.action(e -> {
            new VariableList(p, plugin, message) {
                @Override
                public void onBack() {
                    // Qualified with MessageView.this so the reopen call targets this menu rather
                    // than a member of the anonymous VariableList.
                    MessageView.this.reopen();
                }
            };
        });
    }

    private static final Phrase MESSAGE_VIEW_EDIT_MESSAGE_TITLE = Phrase.create("MessageView.editMessage.title" , "Edit Message");
    private static final Phrase MESSAGE_VIEW_EDIT_MESSAGE_LORE_REMOVE = Phrase.create("MessageView.editMessage.lore.removeMessage" , "Click to **remove**" , Colors.GRAY , Colors.RED);
    private static final Phrase MESSAGE_VIEW_EDIT_MESSAGE_LORE_EDITED = Phrase.create("MessageView.editMessage.lore.editedMessage" , "Edited Message:" , Colors.GRAY);
    private static final Phrase MESSAGE_VIEW_EDIT_MESSAGE_LORE_EDIT = Phrase.create("MessageView.editMessage.lore.editMessage" , "Click to **edit** Message" , Colors.GRAY , Colors.YELLOW);
    private static final Phrase MESSAGE_VIEW_EDIT_ORIGINAL_MESSAGE = Phrase.create("MessageView.editMessage.originalMessage" , "Original Message:" , Colors.GRAY);
    private static final Phrase MESSAGE_VIEW_EDIT_NEW_MESSAGE = Phrase.create("MessageView.editMessage.newMessage" , "New Message" , Colors.AQUA);
    private static final Phrase MESSAGE_VIEW_EDIT_TYPE_NEW_MESSAGE = Phrase.create("MessageView.editMessage.typeNewMessage" , "Type in a new message" , Colors.GRAY);
    /**
     * Works as a toggle on the edited format. When one exists, the lore shows it and a click
     * removes it. Otherwise a click prints the original format and the variable legend to chat and
     * then prompts for new text.
     */
    private void EditMessageButton(Button button) {
        button.material(XMaterial.PAPER).name(Animation.wave(MESSAGE_VIEW_EDIT_MESSAGE_TITLE.get(), ColorPalette.MAIN, Colors.WHITE));
        if(message.hasMessageEdited()){
            button.item().appendLore(MESSAGE_VIEW_EDIT_MESSAGE_LORE_REMOVE.get() ,
                    "" ,
                    MESSAGE_VIEW_EDIT_MESSAGE_LORE_EDITED.get(),
                    "§f"+message.getEditedFormat());
        } else {
            button.item().appendLore(MESSAGE_VIEW_EDIT_MESSAGE_LORE_EDIT.get());
        }
        button.action(e -> {
            if(message.hasMessageEdited()){
                // Removal is done by storing null as the edited format; no prompt is opened on
                // this path.
                this.message.setEditedFormat(null);
            } else {
                // Four blank lines set off the original-message block from whatever chat came
                // before.
                p.sendMessage("");
                p.sendMessage("");
                p.sendMessage("");
                p.sendMessage("");
                p.sendMessage(MESSAGE_VIEW_EDIT_ORIGINAL_MESSAGE.get());
                // The original format is colored before sending, so the player sees it rendered
                // and can click to copy it.
                MessageTextbutton(p , Text.color(this.message.getMessageFormat()));
                p.sendMessage("");
                // Passing false suppresses the variable header, so only the "%key - name" lines
                // follow the blank line.
                printVariables(false);
                new UserInput(p, plugin, MESSAGE_VIEW_EDIT_NEW_MESSAGE.get() , MESSAGE_VIEW_EDIT_TYPE_NEW_MESSAGE.get()) {
                    @Override
                    public void onClose(Player player) {
                        // Closing the prompt without an answer just returns to this menu and
                        // leaves the edited format unset.
                        MessageView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String result) {
                        // The typed text is stored unchanged. Returning true comes after reopen,
                        // and its meaning is defined by UserInput.
                        MessageView.this.message.setEditedFormat(result);
                        MessageView.this.reopen();
                        return true;
                    }
                };
            }
        });
    }

    private static final Phrase MESSAGE_TEXT_COPY_BUTTON =  Phrase.create("MessageView.messageText.copyButton" , "(**Copy**)" , Colors.GRAY , Colors.GOLD);
    private static final Phrase MESSAGE_TEXT_CLICK_COPY =  Phrase.create("MessageView.messageText.clickCopy" , "**Click** to copy into Chat" , Colors.GRAY , Colors.AQUA);
    /**
     * Sends text followed directly by the copy label as one clickable component. Hovering shows
     * the hint, and clicking puts the text into the player's chat box with each section sign
     * turned into an ampersand. Example: text "§aHello" is suggested as "&aHello", so the color
     * codes stay typeable.
     */
    private void MessageTextbutton(Player p, String text){
        TextComponent component = new TextComponent(text + MESSAGE_TEXT_COPY_BUTTON.get());
        component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(MESSAGE_TEXT_CLICK_COPY.get()).create()));
        component.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, text.replace("§" , "&")));
        p.spigot().sendMessage(component);
    }

    private static final Phrase TITLE_BUTTON_TITLE = Phrase.create("MessageView.titleButton.title" , "Title");
    private static final Phrase TITLE_BUTTON_TITLE_TOP_LINE_TITLE =  Phrase.create("MessageView.titleButton.topLine.title" , "**Title** (Top Line)" , Colors.GRAY , Colors.AQUA);
    private static final Phrase TITLE_BUTTON_TITLE_TOP_LINE_LORE =  Phrase.create("MessageView.titleButton.topLine.lore" , "Type in a new line" , Colors.GRAY);
    private static final Phrase TITLE_BUTTON_TITLE_LEFT_CLICK =  Phrase.create("MessageView.titleButton.leftClick" , "**Left Click** to" , Colors.GRAY , Colors.AQUA);
    private static final Phrase TITLE_BUTTON_TITLE_LEFT_CLICK_REMOVE =  Phrase.create("MessageView.titleButton.leftClick.remove" , "**remove**" , Colors.GRAY, Colors.RED);
    private static final Phrase TITLE_BUTTON_TITLE_LEFT_CLICK_ADD =  Phrase.create("MessageView.titleButton.leftClick.add" , "**add**" , Colors.GRAY, Colors.GREEN);
    private static final Phrase TITLE_BUTTON_TITLE_LEFT_CLICK_TITLE =  Phrase.create("MessageView.titleButton.leftClick.title" , "Main Title" , Colors.GRAY);
    private static final Phrase TITLE_BUTTON_TITLE_RIGHT_CLICK =  Phrase.create("MessageView.titleButton.rightClick" , "**Right Click** to" , Colors.GRAY, Colors.AQUA);
    private static final Phrase TITLE_BUTTON_TITLE_RIGHT_CLICK_REMOVE =  Phrase.create("MessageView.titleButton.rightClick.remove" , "**remove**" , Colors.GRAY, Colors.RED);
    private static final Phrase TITLE_BUTTON_TITLE_RIGHT_CLICK_ADD =  Phrase.create("MessageView.titleButton.rightClick.add" , "**add**" , Colors.GRAY, Colors.GREEN);
    private static final Phrase TITLE_BUTTON_TITLE_RIGHT_CLICK_TITLE =  Phrase.create("MessageView.titleButton.rightClick.title" , "Sub Title" , Colors.GRAY);
    private static final Phrase TITLE_BUTTON_TITLE_TITLE_LORE =  Phrase.create("MessageView.titleButton.titleLore" , "Title:" , Colors.GRAY);
    private static final Phrase TITLE_BUTTON_TITLE_BOTTOM_LINE_TITLE =  Phrase.create("MessageView.titleButton.bottomLine.title" , "**Title** (Bottom Line)" , Colors.GRAY , Colors.AQUA);
    private static final Phrase TITLE_BUTTON_TITLE_BOTTOM_LINE_LORE =  Phrase.create("MessageView.titleButton.bottomLine.lore" , "Type in a new line" , Colors.GRAY);

    /**
     * Left click toggles the main title and right click toggles the subtitle. Each lore line says
     * add or remove according to whether that part is currently set.
     */
    private void TitleButton(Button button) {
        button.material(XMaterial.STONE_BRICK_STAIRS).name(Animation.wave(TITLE_BUTTON_TITLE.get(), ColorPalette.MAIN, Colors.WHITE)).lore(
                TITLE_BUTTON_TITLE_LEFT_CLICK.get() + " " +
                        (message.hasMainTitle() ? TITLE_BUTTON_TITLE_LEFT_CLICK_REMOVE.get() : TITLE_BUTTON_TITLE_LEFT_CLICK_ADD.get()) + " " +
                        TITLE_BUTTON_TITLE_LEFT_CLICK_TITLE.get(),
                TITLE_BUTTON_TITLE_RIGHT_CLICK.get() + " " +
                        (message.hasSubTitle() ? TITLE_BUTTON_TITLE_RIGHT_CLICK_REMOVE.get() : TITLE_BUTTON_TITLE_RIGHT_CLICK_ADD.get()) + " " +
                        TITLE_BUTTON_TITLE_RIGHT_CLICK_TITLE.get()
        );

        // The title preview appears when at least one part is set. A part that is null is shown as
        // an empty white line, so both lines always appear together.
        if(message.hasSubTitle() || message.hasMainTitle()) {
            button.item().appendLore("",
                    TITLE_BUTTON_TITLE_TITLE_LORE.get(),
                    "§f" + (message.getMainTitle() != null ? message.getMainTitle() : ""),
                    "§f" + (message.getSubTitle() != null ? message.getSubTitle() : ""));
        }

        button.action(type -> {
            // Any click type other than plain left or right returns here, before variables are
            // printed or anything changes.
            if(type != ActionType.RIGHT && type != ActionType.LEFT){
                return;
            }
            // Runs before the branch, so the variable legend is printed even when the click only
            // removes a title. With no variables nothing is printed at all.
            printVariables(true);
            if (type == ActionType.LEFT) {
                if (this.message.hasMainTitle()) {
                    this.message.setMainTitle(null);
                } else {
                    new UserInput(p, plugin, TITLE_BUTTON_TITLE_TOP_LINE_TITLE.get() , TITLE_BUTTON_TITLE_TOP_LINE_LORE.get()) {
                        @Override
                        public void onClose(Player player) {
                            MessageView.this.reopen();
                        }

                        @Override
                        public boolean onResult(String result) {
                            // The main title is set from the raw typed text, and the menu is
                            // reopened to show the new lore.
                            MessageView.this.message.setMainTitle(result);
                            MessageView.this.reopen();
                            return true;
                        }
                    };
                }
            }

            // A separate if rather than an else, but the type is LEFT or RIGHT, never both, so
            // exactly one branch runs per click.
            if (type == ActionType.RIGHT) {
                if (this.message.hasSubTitle()) {
                    this.message.setSubTitle(null);
                } else {
                    new UserInput(p, plugin, TITLE_BUTTON_TITLE_BOTTOM_LINE_TITLE.get() , TITLE_BUTTON_TITLE_BOTTOM_LINE_LORE.get()) {
                        @Override
                        public void onClose(Player player) {
                            MessageView.this.reopen();
                        }

                        @Override
                        public boolean onResult(String result) {
                            // Mirrors the main-title branch but writes the subtitle.
                            MessageView.this.message.setSubTitle(result);
                            MessageView.this.reopen();
                            return true;
                        }
                    };
                }
            }
        });
    }

    private static final Phrase ACTION_BAR_BUTTON_TITLE = Phrase.create("MessageView.actionButton.title" , "Action Bar");
    private static final Phrase ACTION_BAR_BUTTON_CLICK =  Phrase.create("MessageView.actionButton.clickTo" , "Click to" , Colors.GRAY);
    private static final Phrase ACTION_BAR_BUTTON_REMOVE =  Phrase.create("MessageView.actionButton.remove" , "**remove**" , Colors.GRAY , Colors.RED);
    private static final Phrase ACTION_BAR_BUTTON_ADD =  Phrase.create("MessageView.actionButton.add" , "**add**" , Colors.GRAY , Colors.GREEN);
    private static final Phrase ACTION_BAR_BUTTON_ACTION =  Phrase.create("MessageView.actionButton.action" , "an Action Bar" , Colors.GRAY);
    private static final Phrase ACTION_BAR_BUTTON_LORE =  Phrase.create("MessageView.actionButton.lore" , "Action Bar:" , Colors.GRAY);
    private static final Phrase ACTION_BAR_BUTTON_INPUT_TITLE =  Phrase.create("MessageView.actionButton.inputTitle" ,"**Action Bar**" , Colors.GRAY , Colors.AQUA);
    private static final Phrase ACTION_BAR_BUTTON_INPUT_LORE =  Phrase.create("MessageView.actionButton.inputLore" , "Type in the line" , Colors.GRAY);
    /**
     * A single click toggles the action bar: removal when one is set, otherwise a prompt for the
     * line.
     */
    private void ActionbarButton(Button button) {
        button.material(XMaterial.STONE_SLAB).name(Animation.wave(ACTION_BAR_BUTTON_TITLE.get(), ColorPalette.MAIN, Colors.WHITE)).lore(
                ACTION_BAR_BUTTON_CLICK.get() + " " +
                        (message.hasActionbar() ? ACTION_BAR_BUTTON_REMOVE.get() : ACTION_BAR_BUTTON_ADD.get()) + " " +
                        ACTION_BAR_BUTTON_ACTION.get()
        );

        // The current action bar text is previewed only when one exists.
        if(message.hasActionbar()) {
            button.item().appendLore("",
                    ACTION_BAR_BUTTON_LORE.get(),
                    "§f" + this.message.getActionbar());
        }

        button.action(e -> {
            if (this.message.hasActionbar()) {
                this.message.setActionbar(null);
            } else {
                // Unlike TitleButton, the variable legend is printed only on the add path, just
                // before the prompt opens.
                printVariables(true);
                new UserInput(p, plugin, ACTION_BAR_BUTTON_INPUT_TITLE.get(), ACTION_BAR_BUTTON_INPUT_LORE.get()) {
                    @Override
                    public void onClose(Player player) {
                        MessageView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String result) {
                        MessageView.this.message.setActionbar(result);
                        MessageView.this.reopen();
                        return true;
                    }
                };
            }
        });
    }

    private static final Phrase VISIBILITY_BUTTON_HIDDEN = Phrase.create("MessageView.visibilityButton.hidden" , "Hidden");
    private static final Phrase VISIBILITY_BUTTON_SHOWN = Phrase.create("MessageView.visibilityButton.shown" , "Shown");
    private static final Phrase VISIBILITY_BUTTON_CLICKTO = Phrase.create("MessageView.visibilityButton.clickTo", "Click to" , Colors.GRAY);
    private static final Phrase VISIBILITY_BUTTON_SHOW = Phrase.create("MessageView.visibilityButton.show" , "show" , Colors.YELLOW);
    private static final Phrase VISIBILITY_BUTTON_HIDE = Phrase.create("MessageView.visibilityButton.hide" , "hide" , Colors.YELLOW);
    private static final Phrase VISIBILITY_BUTTON_MESSAGE = Phrase.create("MessageView.visibilityButton.message" , "message" , Colors.GRAY);
    private void VisibilityButton(Button button) {
        // Read once while the button is built. It picks the material, the red or green wave, and
        // whether the lore says show or hide.
        boolean hidden = message.isHidden();
        button.material(hidden ? XMaterial.ENDER_PEARL : XMaterial.ENDER_EYE).name(Animation.wave( hidden ? VISIBILITY_BUTTON_HIDDEN.get() : VISIBILITY_BUTTON_SHOWN.get(), (hidden ? Colors.RED : Colors.GREEN) , Colors.WHITE)).lore(VISIBILITY_BUTTON_CLICKTO.get() +" "+ (hidden ? VISIBILITY_BUTTON_SHOW.get() : VISIBILITY_BUTTON_HIDE.get()) +" "+ VISIBILITY_BUTTON_MESSAGE.get());

        button.action(e -> {
            // Reads isHidden again at click time instead of reusing the captured flag, so the
            // click inverts the Message's current state. save() then writes the change.
            message.setHidden(!message.isHidden());
            message.save();
        });
    }
}
