/*
 * Lets a player reorder one folder's interfaces by swapping sort ids: one click grabs an entry, a
 * click on a different entry swaps the two ids and saves both, and a click on the grabbed entry
 * releases it. The grabbed interface is kept in the selected field, which construct(Button,
 * Interface) reads to pick each entry's hint and which the click action writes. getObjects sorts
 * by sort id, so swapped entries trade places when the list is rebuilt.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.LoreScroller;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;

import org.bukkit.entity.Player;

import static me.DorleTo.UltraCustomizer.ColorPalette.MAIN;
import static me.DorleTo.UltraCustomizer.base.item.XEnchantment.UNBREAKING;
import static me.DorleTo.UltraCustomizer.base.translations.Phrase.create;
import static me.DorleTo.UltraCustomizer.base.visual.Colors.*;

public abstract class InterfaceReorderView extends PageableGUI<Interface> {

    /**
     * The interface grabbed by the previous click, or null when none is grabbed; it is held only
     * in this view object.
     */
    private Interface selected;

    private final Folder folder;

    /**
     * Creation time passed to LoreScroller so that every entry's item list is timed from the same
     * moment.
     */
    private final long start;

    public InterfaceReorderView(Player player, UltraCustomizer customizer, Folder folder) {
        super(player, customizer);
        this.folder = folder;

        this.start = System.currentTimeMillis();
    }

    /* Interface item elements*/
    private static final Phrase ENTRY_DESELECT_ACTION = create("InterfaceReorderView.entry.deselectAction", "**Left Click** to **deselect** this Interface", GRAY, AQUA, RED);
    private static final Phrase ENTRY_SWAP_ACTION = create("InterfaceReorderView.entry.swapAction", "**Left Click** to swap with **%interface%**", GRAY, AQUA, YELLOW);
    private static final Phrase ENTRY_GRAB_ACTION = create("InterfaceReorderView.entry.grabAction", "**Left Click** to **grab** this Interface", GRAY, AQUA, GREEN);

    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_TITLE = create("InterfaceReorderView.interface.loreTitle", "Title", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_STATUS = create("InterfaceReorderView.interface.loreStatus", "Status", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_DESCRIPTION = create("InterfaceReorderView.interface.loreDescription", "Description", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_STATUS_ENABLED = create("InterfaceReorderView.interface.loreStatus.enabled", "Enabled", GREEN);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_STATUS_DISABLED = create("InterfaceReorderView.interface.loreStatus.disabled", "Disabled", RED);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_BUTTON = create("InterfaceReorderView.interface.loreButton", "Buttons:", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_BUTTON_NONE = create("InterfaceReorderView.interface.loreButton.none", "None", RED);

    @Override
    public void construct(Button button, Interface gui) {
        /* Interface item display*/
        button.material(gui.getIcon(), gui.getModelId())
                .name(Animation.wave(gui.getName() == null ? "NOT DEFINED" : gui.getName(), MAIN, Colors.WHITE))
                .lore(
                        "",
                        INTERFACE_LIST_VIEW_LORE_GUI_TITLE.get(),
                        "§e" + gui.getTitle(),
                        "",
                        INTERFACE_LIST_VIEW_LORE_GUI_DESCRIPTION.get(),
                        "§f" + Text.color(gui.getDescription()),
                        "",
                        INTERFACE_LIST_VIEW_LORE_GUI_STATUS.get(),
                        gui.getStatus() ? INTERFACE_LIST_VIEW_LORE_GUI_STATUS_ENABLED.get() : INTERFACE_LIST_VIEW_LORE_GUI_STATUS_DISABLED.get(),
                        "",
                        INTERFACE_LIST_VIEW_LORE_GUI_BUTTON.get()
                ).setDamage(gui.getDamage());

        InterfaceItemList items = gui.getItems();
        if(items.get().size() == 0)
            button.item().appendLore(INTERFACE_LIST_VIEW_LORE_GUI_BUTTON_NONE.get());

        List<String> list = new ArrayList<>();
        for(InterfaceItem item: items.get()) {
            String name = item.getItem().getName();
            String itemName = Tools.getEnumName(item.getItem().getBukkitMaterial());

            // A null name or one that strips to empty shows only the slot and the material; unlike
            // the list view, no warning line is added.
            if(name != null && !Text.stripColor(name).isEmpty())
                list.add("§7"+item.getSlot()+". §e'"+name+"' §7- §f"+itemName);
            else list.add("§7"+item.getSlot()+". §f"+itemName);
        }

        button.item().appendLore(LoreScroller.scroller(list, 6, start));

        if(selected != null) {
            if(selected.equals(gui)) {
                button.item().appendLore(ENTRY_DESELECT_ACTION.get());
                button.item().addEnchantment(UNBREAKING.getEnchant(), 1);
            }else {
                // The placeholder is filled with the grabbed interface's name, or NOT DEFINED as above.
                button.item().appendLoreBeginning(ENTRY_SWAP_ACTION.get().replace("%interface%", selected.getName() == null ? "NOT DEFINED" : selected.getName()), "");
            }
        }else {
            button.item().appendLoreBeginning(ENTRY_GRAB_ACTION.get(), "");
        }

        // The click type is not checked here, so any click grabs, swaps or releases.
        button.action(type -> {
            if(selected != null) {
                if(!selected.equals(gui)) {
                    // Swap example: the grabbed interface with sort id 2 and a clicked one with id
                    // 5 end up with 5 and 2 respectively.
                    int oldSort = selected.getSortId();

                    selected.setSortId(gui.getSortId());
                    gui.setSortId(oldSort);

                    // Each interface is saved through its own folder right after the swap.
                    gui.getFolder().save(gui);
                    selected.getFolder().save(selected);
                }

                // The grab is cleared after a swap as well as on a release, so each further swap
                // starts with a new grab.
                selected = null;
            }else
                selected = gui;
        });


    }

    @Override
    public Interface[] getObjects() {
        // Same ascending sort id order as the list view, so positions here match what the list
        // view shows.
        return folder.getInterfaces().stream().sorted(Comparator.comparing(Interface::getSortId)).toArray(Interface[]::new);
    }

    private static final Phrase TITLE = create("InterfaceReorderView.title", "Interface Sorting");

    @Override
    public String getTitle() {
        return TITLE.get();
    }

    @Override
    public SearchFeature<Interface> getSearch() {
        return null;
    }

}
