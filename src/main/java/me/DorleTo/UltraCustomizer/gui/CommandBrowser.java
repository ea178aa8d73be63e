/*
 * Paged inventory menu listing the scripts of one folder whose first element is a Command.
 * Left-clicking an entry opens that script in a ScriptEditor, whose back action reopens this menu,
 * and pressing Q removes the script. An anvil button in slot 53 asks for a command text, then
 * creates and saves a new command script in the folder. The subclass supplies onBack, which the
 * back action calls. The constructor opens the menu as soon as both fields are set.
 */
package me.DorleTo.UltraCustomizer.gui;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.animations.Animation;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.gui.ScriptEditor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;
import me.DorleTo.UltraCustomizer.tpl.Callback;
import me.DorleTo.UltraCustomizer.tpl.XMaterial;
import me.DorleTo.UltraCustomizer.tpl.dialog.UserInput;
import me.DorleTo.UltraCustomizer.tpl.gui.ActionType;
import me.DorleTo.UltraCustomizer.tpl.gui.ClickableGUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.CustomItem;
import me.DorleTo.UltraCustomizer.tpl.gui.GUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.PageableGUI;

import org.bukkit.entity.Player;

public abstract class CommandBrowser extends PageableGUI<Script> {

    private UltraCustomizer plugin;
    private Folder folder;

    public CommandBrowser(Player player, UltraCustomizer plugin, Folder folder) {
        super(player, plugin);
        this.plugin = plugin;
        this.folder = folder;
        // Called last because getObjects and getCurrentTitle read folder, which has to be assigned
        // before the menu is built.
        openGUI();
    }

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
    public Script[] getObjects() {
        // Scripts whose first element is not a Command are left out; for example, a folder with
        // two command scripts and one other script shows two entries.
        return folder.getScripts().stream().filter(script -> script.getFirstElement().getElement() instanceof Command).toArray(Script[]::new);
    }

    @Override
    public GUIItem getButton(Script option) {
        // The cast holds because getObjects only yields scripts whose first element is a Command.
        String type = ((Command) option.getFirstElement().getElement()).getCommandName(option.getFirstElement());
        CustomItem customItem = new CustomItem(XMaterial.COMMAND_BLOCK_MINECART).name(Animation.wave("§a§l", "§f§l", 3, "/" + type)).lore("§bLeft Click §7to show Script", "§bPress Q §7to §cdelete", "", "§7Elements: §e" + option.getFirstElement().getAllChilds().length);

        return new ClickableGUIItem(customItem) {
            @Override
            public void onClick(Player player, ActionType actionType) {
                if (actionType == ActionType.LEFT) {
                    new ScriptEditor(player, CommandBrowser.this.plugin, option) {
                        @Override
                        public void onBack() {
                            CommandBrowser.this.openGUI();
                        }
                    };
                }
                if (actionType == ActionType.Q) {
                    option.remove();
                }
            }
        };
    }

    @Override
    public GUIItem[] getOtherButtons() {
        CustomItem anvil = new CustomItem(XMaterial.ANVIL).name(Animation.wave("§a§l", "§f§l", 3, "Create Command")).lore("§7Click to create Command");
        GUIItem anvilGUIItem = new ClickableGUIItem(anvil, 53) {
            @Override
            public void onClick(Player player, ActionType actionType) {
                new UserInput(player, CommandBrowser.this.plugin, "§bCommand", "§7Type in the Command") {

                    @Override
                    public boolean onResult(String s) {
                        // A leading slash is stripped and one added back, so typing "/spawn" or
                        // "spawn" both give the script name "/spawn" and the command name "spawn".
                        if (s.startsWith("/")) {
                            s = s.substring(1);
                        }
                        Script.newScript(CommandBrowser.this.folder, "/" + s, Command.createNewInfo(s, null, CommandBrowser.this.folder)).save();
                        CommandBrowser.this.openGUI();
                        return false;
                    }
                };
            }
        };

        return new GUIItem[]{anvilGUIItem};
    }

    @Override
    public String getCurrentTitle() {
        return folder.getName() + " > Commands";
    }
}
