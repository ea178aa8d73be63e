/*
 * Shows a paged, searchable list of one folder's interfaces, ordered by sort id, where the click
 * type on an entry picks what happens: edit, open, toggle status, duplicate, or delete after
 * confirmation. getObjects supplies the entries and construct(Button, Interface) renders each one,
 * while construct(Model) adds a reorder button and a create button to the bottom bar. Every child
 * view opened from here calls reopen on this view when it goes back or closes, so the list is
 * rebuilt from the folder's current data. Creating an interface chains two text prompts, name then
 * title, before saving the new interface and opening its editor.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.LoreScroller;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;

import org.bukkit.entity.Player;

import static me.DorleTo.UltraCustomizer.ColorPalette.MAIN;
import static me.DorleTo.UltraCustomizer.base.translations.Phrase.create;
import static me.DorleTo.UltraCustomizer.base.visual.Colors.*;

public abstract class InterfaceListView extends PageableGUI<Interface> {

    private final UltraCustomizer plugin;
    private final Folder folder;

    /**
     * Creation time in milliseconds, handed to LoreScroller for every entry so all entries' button
     * lists are timed from the same moment.
     */
    private final long start;

    public InterfaceListView(Player player, UltraCustomizer plugin, Folder folder) {
        super(player, plugin);
        this.plugin = plugin;
        this.folder = folder;

        start = System.currentTimeMillis();
    }

    /**
     * Basic Search Feature implementation on {@link Interface}
     * @see BasicSearch
     */
    @Override
    public SearchFeature<Interface> getSearch() {
        // A query is matched against two strings per interface, its name and its title, as
        // returned below.
        return new BasicSearch<Interface>() {
            @Override
            public String[] getSearchableText(Interface gui) {
                return new String[] {
                        gui.getName(),
                        gui.getTitle()
                };
            }
        };
    }

    @Override
    public Interface[] getObjects() {
        // Sorted ascending by sort id on each call, so changes made in the reorder view show up in
        // the new order once this view is reopened.
        return folder.getInterfaces().stream().sorted(Comparator.comparing(Interface::getSortId)).toArray(Interface[]::new);
    }

    /* Interface item lore elements*/
    private static final Phrase INTERFACE_LIST_VIEW_LORE_EDIT_GUI = create("InterfaceListView.interface.loreEditGui", "**Left Click** to edit GUI", GRAY, AQUA);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_OPEN_GUI = create("InterfaceListView.interface.loreOpenGui", "**Right Click** to open / test GUI", GRAY, AQUA);
    /**
     * This line is completed in construct with the disable or enable word, chosen from the current
     * status so that it names what a Shift + Left Click would do.
     */
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_TOGGLE = create("InterfaceListView.interface.loreGuiToggle.desc", "**Shift + Left Click** to", GRAY, AQUA);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_DUPLICATE = create("InterfaceListView.interface.loreGuiDuplicate", "**Shift + Right Click** to duplicate", GRAY, AQUA);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_TOGGLE_DISABLED = create("InterfaceListView.interface.loreGuiToggle.disabled", "disable", RED);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_TOGGLE_ENABLED = create("InterfaceListView.interface.loreGuiToggle.enabled", "enable", GREEN);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_DELETE = create("InterfaceListView.interface.loreDelete", "**Press Q** to delete", GRAY, AQUA);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_TITLE = create("InterfaceListView.interface.loreTitle", "Title", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_STATUS = create("InterfaceListView.interface.loreStatus", "Status", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_DESCRIPTION = create("InterfaceListView.interface.loreDescription", "Description", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_STATUS_ENABLED = create("InterfaceListView.interface.loreStatus.enabled", "Enabled", GREEN);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_STATUS_DISABLED = create("InterfaceListView.interface.loreStatus.disabled", "Disabled", RED);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_BUTTON = create("InterfaceListView.interface.loreButton", "Buttons:", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_LORE_GUI_BUTTON_NONE = create("InterfaceListView.interface.loreButton.none", "None", RED);
    /**
     * The deleted interface's name is appended in quotes when the confirmation dialog is built.
     */
    private static final Phrase INTERFACE_LIST_VIEW_LORE_CONFIRM_DELETION = create("InterfaceListView.interface.confirmDeletion", "Confirm deletion of");

    /**
     * Button representation for {@link Interface}
     */
    @Override
    public void construct(Button button, Interface gui) {
        /* Interface item basic */
        button.material(gui.getIcon(), gui.getModelId())
                .name(Animation.wave(gui.getName() == null ? "NOT DEFINED" : gui.getName(), MAIN, Colors.WHITE))
                .lore(
                    INTERFACE_LIST_VIEW_LORE_EDIT_GUI.get(),
                    INTERFACE_LIST_VIEW_LORE_OPEN_GUI.get(),
                    INTERFACE_LIST_VIEW_LORE_GUI_TOGGLE.get() + " " + (gui.getStatus() ? INTERFACE_LIST_VIEW_LORE_GUI_TOGGLE_DISABLED.get() : INTERFACE_LIST_VIEW_LORE_GUI_TOGGLE_ENABLED.get()),
                    INTERFACE_LIST_VIEW_LORE_GUI_DUPLICATE.get(),
                    INTERFACE_LIST_VIEW_LORE_GUI_DELETE.get(),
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

        // "None" is appended only for an interface with no items; otherwise the loop below builds
        // one lore line per item.
        InterfaceItemList items = gui.getItems();
        if(items.get().size() == 0)
            button.item().appendLore(INTERFACE_LIST_VIEW_LORE_GUI_BUTTON_NONE.get());

        // Each line reads "slot. 'name' - material", using the slot number, the item's display
        // name and a readable form of the item's material enum.
        List<String> list = new ArrayList<>();
        for(InterfaceItem item: items.get()) {
            String name = item.getItem().getName();
            String itemName = Tools.getEnumName(item.getItem().getBukkitMaterial());

            // A null name, an empty one or the literal text "null" shows a red "No Name Set!!"
            // warning in place of the name; a name that is only color codes, and so strips to
            // empty, shows just the slot and the material.
            if ((name == null || name.isEmpty() || name.equals("null"))) {
                list.add("§7"+item.getSlot()+". §e'" + "§cNo Name Set!!§r" + "§e' §7- §f" + itemName);
            } else {
                if (!Text.stripColor(name).isEmpty())
                    list.add("§7" + item.getSlot() + ". §e'" + name + "§e' §7- §f" + itemName);
                else list.add("§7" + item.getSlot() + ". §f" + itemName);
            }
        }

        // The item lines go through LoreScroller with 6 and this view's start time rather than
        // being appended directly.
        button.item().appendLore(LoreScroller.scroller(list, 6, start));

        // The click type is tested against each case in turn, and at most one branch matches;
        // toggle and duplicate change the interface without opening another view or calling reopen
        // here.
        button.action(type -> {
            // Edit
            if(type == ActionType.LEFT)
                new InterfaceEditor(p, plugin, gui) {

                    @Override
                    public void onBack() {
                        // Leaving the editor rebuilds this list via reopen, so edits made there
                        // are shown.
                        InterfaceListView.this.reopen();
                    }

                };

            // Open
            if(type == ActionType.RIGHT)
                new InterfaceViewer(p, plugin, gui);

            // Toggle status
            if(type == ActionType.SHIFT_LEFT)
                gui.setStatus(!gui.getStatus());

            // Duplicate
            if(type == ActionType.SHIFT_RIGHT)
                gui.duplicate();

            // Delete
            if(type == ActionType.Q) {
                // The dialog title is the confirmation phrase followed by the interface name in
                // quotes.
                new ConfirmationView(p, plugin, INTERFACE_LIST_VIEW_LORE_CONFIRM_DELETION.get() + " '" + gui.getName() + "'") {

                    @Override
                    public void choose(boolean confirmed) {
                        if(confirmed) {
                            gui.remove();
                        }

                        // Reopens whether or not deletion was confirmed, so cancelling also leads
                        // back to the list.
                        InterfaceListView.this.reopen();
                    }
                };
            }
        });

    }

    /* Add new GUI bar elements */
    private static final Phrase INTERFACE_LIST_VIEW_CREATE_GUI_BUTTON = create("InterfaceListView.createGui.button", "Create");
    private static final Phrase INTERFACE_LIST_VIEW_CREATE_GUI_LORE = create("InterfaceListView.createGui.lore", "Click to create new GUI", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_CREATE_GUI_INTERFACE_DESC1 = create("InterfaceListView.createGui.interface.desc1", "**Interface Name** **(1/2)**", GRAY, AQUA, WHITE);
    private static final Phrase INTERFACE_LIST_VIEW_CREATE_GUI_INTERFACE_DESC2 = create("InterfaceListView.createGui.interface.desc2", "Type in the name of the GUI", GRAY);
    private static final Phrase INTERFACE_LIST_VIEW_CREATE_GUI_TITLE_DESC1 = create("InterfaceListView.createGui.title.desc1", "**Title** **(2/2)**", GRAY, AQUA, WHITE);
    private static final Phrase INTERFACE_LIST_VIEW_CREATE_GUI_TITLE_DESC2 = create("InterfaceListView.createGui.title.desc2", "Type in the title of the GUI", GRAY);

    /* Change Order */
    private static final Phrase REORDER_TITLE = create("InterfaceListView.reorder.title", "Change Order");
    private static final Phrase REORDER_ACTION = create("InterfaceListView.reorder.action", "Click to modify the order", GRAY);

    /**
     * Additional bottom bar elements
     */
    @Override
    public void construct(Model model) {
        // The superclass builds its default bar first; slots 52 and 53 are filled afterwards by
        // this view.
        super.construct(model);

        // The reorder button is only added when the folder holds at least one interface.
        if(folder.getInterfaces().size() > 0)
            model.button(52, button -> {
                button.material(XMaterial.ITEM_FRAME)
                        .name(Animation.fading(REORDER_TITLE.get(), DarkCyan, Cyan))
                        .lore(REORDER_ACTION.get());

                // Any click type opens the reorder view, which comes back here through reopen.
                button.action(type -> new InterfaceReorderView(p, plugin, folder) {

                    @Override
                    public void onBack() {
                        InterfaceListView.this.reopen();
                    }

                });
            });

        // Add new GUI
        model.button(53, button -> {
            button.material(XMaterial.ANVIL)
                    .name(Animation.wave(INTERFACE_LIST_VIEW_CREATE_GUI_BUTTON.get(), GREEN, Colors.WHITE))
                    .lore(INTERFACE_LIST_VIEW_CREATE_GUI_LORE.get());

            button.action(type -> {
                 // First prompt, asking for the name; closing it returns to the list without
                 // creating anything.
                 new UserInput(p, plugin, INTERFACE_LIST_VIEW_CREATE_GUI_INTERFACE_DESC1.get(), INTERFACE_LIST_VIEW_CREATE_GUI_INTERFACE_DESC2.get()) {

                    @Override
                    public void onClose(Player player) {
                        InterfaceListView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String name) {
                        // The title prompt opens only once a name has been entered, and that name
                        // stays captured for the creation step below.
                        new UserInput(InterfaceListView.this.p, InterfaceListView.this.plugin, INTERFACE_LIST_VIEW_CREATE_GUI_TITLE_DESC1.get(), INTERFACE_LIST_VIEW_CREATE_GUI_TITLE_DESC2.get()) {

                            @Override
                            public void onClose(Player player) {
                                InterfaceListView.this.reopen();
                            }

                            @Override
                            public boolean onResult(String title) {
                                // The sort id is the current count plus one, so a folder with 3
                                // interfaces gives the new one id 4; it starts enabled, with a
                                // chest minecart icon and a default description.
                                Interface created = Interface.newInterface(InterfaceListView.this.folder, name, title, "&fThis is a default &dInterface &fdescription", InterfaceListView.this.folder.getInterfaces().size() + 1, true, XMaterial.CHEST_MINECART, 0, 0);
                                // save runs before the editor opens, independent of what the
                                // player then does in the editor.
                                created.save();

                                new InterfaceEditor(InterfaceListView.this.p, InterfaceListView.this.plugin, created) {

                                    @Override
                                    public void onBack() {
                                        InterfaceListView.this.reopen();
                                    }
                                };

                                return true;
                            }

                        };

                        return true;
                    }
                };
            });
        });
    }

    private static final Phrase GET_TITLE = create("InterfaceListView.guiTitle", "Interfaces");

    @Override
    public String getTitle() {
        // Shows the folder name before the phrase, e.g. a folder named "Main" gives "Main >
        // Interfaces".
        return folder.getName() + " > " + GET_TITLE.get();
    }

}
