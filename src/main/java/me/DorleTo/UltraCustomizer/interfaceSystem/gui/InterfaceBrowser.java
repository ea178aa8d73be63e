/*
 * Lists the interfaces held in one folder as pageable buttons and lets the player edit, test,
 * delete or create them. Each button's lore summarises the interface's title and its items; its
 * click type chooses the action. A create button chains two text prompts, name then title, then
 * builds and saves the interface and opens its editor. Editors opened from here reopen this
 * browser on back, while leaving the browser itself calls the subclass's onBack.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.animations.Animation;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;
import me.DorleTo.UltraCustomizer.tpl.Callback;
import me.DorleTo.UltraCustomizer.tpl.Tools;
import me.DorleTo.UltraCustomizer.tpl.XMaterial;
import me.DorleTo.UltraCustomizer.tpl.dialog.UserInput;
import me.DorleTo.UltraCustomizer.tpl.gui.ActionType;
import me.DorleTo.UltraCustomizer.tpl.gui.ClickableGUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.CustomItem;
import me.DorleTo.UltraCustomizer.tpl.gui.GUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.PageableGUI;

import org.bukkit.entity.Player;

public abstract class InterfaceBrowser extends PageableGUI<Interface> {

    private UltraCustomizer plugin;
    private Folder folder;

    /**
     * The fields are set before openGUI runs, so any overridden method it reaches already sees the
     * plugin and folder.
     */
    public InterfaceBrowser(Player player, UltraCustomizer plugin, Folder folder) {
        super(player, plugin);
        this.plugin = plugin;
        this.folder = folder;
        this.openGUI();
    }

    /**
     * Subclasses decide where the back action leads, since the browser does not know who opened
     * it.
     */
    public abstract void onBack();


    @Override
    public Callback<Player> getBackAction() {
        return new Callback<Player>() {
            @Override
            public void run(Player player) {
                onBack();
            }
        };
    }

    @Override
    public Interface[] getObjects() {
        // The array is sized from the folder's current interface count, so an empty folder yields
        // an empty array and no interface buttons.
        return folder.getInterfaces().toArray(new Interface[folder.getInterfaces().size()]);
    }

    @Override
    public GUIItem getButton(Interface gui) {
        // The lore ends with a Buttons heading, which the lines below fill with one entry per
        // item.
        CustomItem item = new CustomItem(XMaterial.CHEST_MINECART)
                .name(Animation.wave("§a§l", "§f§l", 3, gui.getName()))
                .lore("§bLeft Click §7to edit GUI", "§bRight Click §7to open / test GUI",
                        "§bPress Q §7to §cdelete", "", "§7Title:", "§e" + gui.getTitle(), "",
                        "§7Buttons:");

        InterfaceItemList items = gui.getItems();

        // Without this, an interface with no items would show the Buttons heading with nothing
        // under it.
        if (items.get().size() == 0) {
            item.appendLore("§cNone");
        }

        for (InterfaceItem interfaceItem : items.get()) {
            // Each entry shows the item's name and its material's enum name, for example a red
            // wool item reading "- Exit - " followed by that name.
            item.appendLore("§7- §e" + interfaceItem.getItem().getName() + " §7- §f" + Tools.getEnumName(interfaceItem.getItem().getBukkitMaterial()));
        }

        return new ClickableGUIItem(item) {

            @Override
            public void onClick(Player player, ActionType actionType) {
                // The three checks are separate, so each click type triggers at most its own
                // matching action.
                if (actionType == ActionType.LEFT) {
                    new InterfaceEditor(player, InterfaceBrowser.this.plugin, gui) {
                        @Override
                        public void onBack() {
                            InterfaceBrowser.this.openGUI();
                        }
                    };
                }
                if (actionType == ActionType.RIGHT) {
                    new InterfaceViewer(player, InterfaceBrowser.this.plugin, gui);
                }
                if (actionType == ActionType.Q) {
                    gui.remove();
                }
            }

        };
    }

    @Override
    public GUIItem[] getOtherButtons() {
        CustomItem item = new CustomItem(XMaterial.ANVIL)
                .name(Animation.wave("§a§l", "§f§L", 3, "Create"))
                .lore("§7Click to create new gui");

        // Only one extra button is returned, the create button.
        return new GUIItem[] {new ClickableGUIItem(item, 53) {
            @Override
            public void onClick(Player p, ActionType actionType) {
                new UserInput(p, InterfaceBrowser.this.plugin, "§bInterface Name §f(1/2)", "§7Type in the name of the GUI") {
                    @Override
                    public boolean onResult(String name) {
                        // The title prompt is opened inside the name callback, so it appears only
                        // after a name has been entered and both values are in scope together.
                        new UserInput(p, InterfaceBrowser.this.plugin, "§bTitle §f(2/2)", "§7Type in the title of the GUI") {
                            @Override
                            public boolean onResult(String s) {
                                // The new interface is saved before its editor opens.
                                Interface i = Interface.newInterface(InterfaceBrowser.this.folder, name, s);
                                i.save();

                                new InterfaceEditor(p, InterfaceBrowser.this.plugin, i) {
                                    @Override
                                    public void onBack() {
                                        InterfaceBrowser.this.openGUI();
                                    }
                                };

                                return true;
                            }
                        };
                        return true;
                    }
                };
            }
        }};
    }

    @Override
    public String getCurrentTitle() {
        // A folder named Main gives the title "Main > Interfaces".
        return folder.getName() + " > Interfaces";
    }
}
