/*
 * Lists, as a pageable editor, the interface items stacked on the same GUI slot as the item it was
 * opened with, and lets the player edit, delete, reorder or add items in that stack. getObjects
 * reads the stack from the item's GUI each time it is called, so the entries follow the items'
 * current layers. Each entry button leads to a confirmation or an item editor, and two fixed
 * buttons lead to the reorder view or a new item. Each of these child views calls reopen on this
 * editor when it finishes, which brings the player back here.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import java.util.List;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public abstract class ButtonStackEditor extends PageableGUI<InterfaceItem> {

    private final UltraCustomizer plugin;
    /**
     * The item whose GUI and slot define the stack being edited; it supplies those values and the
     * title, and is not edited itself.
     */
    private final InterfaceItem item;

    public ButtonStackEditor(Player p, UltraCustomizer plugin, InterfaceItem interfaceItem) {
        super(p, plugin);

        this.plugin = plugin;

        this.item = interfaceItem;
    }

    @Override
    public SearchFeature<InterfaceItem> getSearch() {
        // Search matches an entry only by the display name of its item.
        return new BasicSearch<InterfaceItem>() {
            @Override
            public String[] getSearchableText(InterfaceItem i) {
                return new String[]{i.getItem().getName()};
            }
        };
    }

    @Override
    public InterfaceItem[] getObjects() {
        // onSlot returns the slot's items sorted by ascending layer, so the lowest layer is listed
        // first.
        return item.getGui().getItems().onSlot(item.getSlot()).get().toArray(new InterfaceItem[0]);
    }

    private static final Phrase
            LORE_EDIT = Phrase.create("ButtonStackEditor.button.lore.edit", "**Left Click** to **edit** this item", Colors.GRAY, Colors.AQUA, Colors.GREEN),
            LORE_DELETE = Phrase.create("ButtonStackEditor.button.lore.click", "**Right Click** to **delete** this item from the stack", Colors.GRAY, Colors.AQUA, Colors.RED),
            LORE_HAS_PERMISSION = Phrase.create("ButtonStackEditor.button.lore.hasPermission", "Required Permission (to show):", Colors.GRAY);


    private static final Phrase
            CONFIRMATION_TITLE = Phrase.create("ButtonStackEditor.confirmation.title", "Confirm deletion of this Item");

    @Override
    public void construct(Button button, InterfaceItem object) {
        // The entry is drawn as the interface item itself looks: material with model id, name,
        // amount, lore and damage.
        button
                .material(object.getItem().getMaterial(), object.getModelId())
                .name(object.getItem().getName())
                .amount(object.getItem().getAmount())
                .appendLore(object.getItem().getLore())
                .setDamage(object.getDamage());

        if(object.getItem().getEnchants() != null)
            object.getItem().getEnchants().forEach((e, l) -> button.item().addEnchantment(e, l));

        // Glow is shown by adding a level 1 Unbreaking enchantment; the show-attributes flag below
        // also controls whether enchantments are listed.
        if(object.getGlow()) button.item().addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);

        button.item().showEnchantments(object.getShowAttributes());
        button.item().showAllAttributes(object.getShowAttributes());

        // The click hints go before the item's own lore, while the permission note is added after
        // it.
        button.item().appendLoreBeginning(
                LORE_EDIT.get(),
                LORE_DELETE.get()
        );

        if(object.hasPermission())
            button.item().appendLore(
                    " ",
                    LORE_HAS_PERMISSION.get(),
                    "§c" + object.getPermission()
            );

        // Only left and right clicks act; any other action type passes both checks and does
        // nothing.
        button.action(actionType -> {
            if(actionType == ActionType.RIGHT)
                new ConfirmationView(p, plugin, CONFIRMATION_TITLE.get()) {
                    @Override
                    public void choose(boolean confirmed) {

                        // The editor is reopened whether or not the deletion was confirmed, so the
                        // player returns here either way.
                        if (confirmed) {
                            object.remove();
                        }

                        ButtonStackEditor.this.reopen();
                    }
                };
            if(actionType == ActionType.LEFT)
                new ItemEditor(p, plugin, object){
                    @Override
                    public void onBack() {
                        ButtonStackEditor.this.reopen();
                    }
                };
        });
    }

    @Override
    public void construct(Model model) {
        super.construct(model);

        // After the parent places the pageable content, slots 52 and 53 get the reorder and add
        // buttons.
        model.button(52, this::ReorderButton);
        model.button(53, this::AddButton);
    }

    private static final Phrase
            REORDER_TITLE = Phrase.create("ButtonStackEditor.reorder.title", "Change Order"),
            REORDER_ACTION = Phrase.create("ButtonStackEditor.reorder.action", "Click to modify the order", Colors.GRAY);

    public void ReorderButton(Button button) {
        button.material(XMaterial.ITEM_FRAME)
                .name(Animation.fading(REORDER_TITLE.get(), Colors.DarkCyan, Colors.Cyan))
                .lore(REORDER_ACTION.get());

        button.action(actionType -> {
            // The reorder view gets the same item, so it works on this slot's stack.
            new ButtonStackReorderView(p, plugin, item){
                @Override
                public void onBack() {
                    ButtonStackEditor.this.reopen();
                }
            };
        });
    }

    private static final Phrase
            ADD_BUTTON_TITLE = Phrase.create("ButtonStackEditor.add.title", "Add Button"),
            ADD_ACTION = Phrase.create("ButtonStackEditor.add.action", "Click to add a new button", Colors.GRAY);

    public void AddButton(Button button) {
        button.material(XMaterial.ANVIL)
                .name(Animation.fading(ADD_BUTTON_TITLE.get(), Colors.GREEN, Colors.WHITE))
                .lore(ADD_ACTION.get());

        button.action(actionType -> {

            // The stack is read when the button is clicked, not when it was built, so deletions
            // made since then are counted.
            List<InterfaceItem> list = item.getGui().getItems().onSlot(item.getSlot()).get();

            // The new item takes this stack's slot and sits one layer above the top item. For
            // example, a top layer of 3 gives the new item layer 4. A stack whose items were all
            // deleted starts again at layer 1, as a new button does.
            int layer = list.isEmpty() ? 1 : list.get(list.size() - 1).getLayer() + 1;

            InterfaceItem newItem = InterfaceItem.newItem(item.getGui(), item.getSlot(), layer);

            new ItemEditor(p, plugin, newItem) {
                @Override
                public void onBack() {
                    ButtonStackEditor.this.reopen();
                }
            };
        });
    }

    private static final Phrase
        GET_TITLE = Phrase.create("ButtonStackEditView.guiTitle", "Button Stack Editor");

    @Override
    public String getTitle() {
        // The GUI title may use & color codes; §r resets color and format so they don't carry over
        // into the " > Button Stack Editor" part.
        return ChatColor.translateAlternateColorCodes('&', item.getGui().getTitle()) + "§r" + " > " + GET_TITLE.get();
    }
}
