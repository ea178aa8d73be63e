/*
 * Lists the scripts of one folder whose first element is a Command, one paged and searchable
 * button per script. Each button shows the command name, its description, the cooldown and bypass
 * permission when a cooldown is set, and the number of elements. Clicks open a matching dialog:
 * shift-left sets the cooldown, shift-right sets the description, left opens the script editor,
 * right renames the command and Q deletes the script after a confirmation. Slot 53 holds an extra
 * button that asks for a command name in chat and creates a new command script in this folder.
 * Every dialog returns by calling reopen, which rebuilds the buttons from the folder's current
 * scripts.
 */
package me.DorleTo.UltraCustomizer.gui;

import me.DorleTo.UltraCustomizer.ColorPalette;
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
import me.DorleTo.UltraCustomizer.base.translations.Words;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.views.TimePickerView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.gui.ScriptEditor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import org.bukkit.entity.Player;

public abstract class ScriptCommandListView extends PageableGUI<Script> {

    private final UltraCustomizer plugin;
    /**
     * The folder whose scripts are listed; it is fixed when the view is built and is also the
     * target for newly created scripts.
     */
    private final Folder folder;

    public ScriptCommandListView(Player p, UltraCustomizer plugin, Folder folder) {
        super(p, plugin);
        this.plugin = plugin;
        this.folder = folder;
    }

    /**
     * Scripts whose first element is not a Command are left out. construct relies on this when it
     * casts that element to Command.
     */
    @Override
    public Script[] getObjects() {
        return folder.getScripts()
                .stream()
                .filter(s -> s.getFirstElement().getElement() instanceof Command)
                .toArray(Script[]::new);
    }
    private static final Phrase
            BUTTON_LORE_LEFT_CLICK = Phrase.create("ScriptCommandListView.lore.leftClick", "**Left Click** to show Script", Colors.GRAY, Colors.AQUA),
            BUTTON_LORE_RIGHT_CLICK = Phrase.create("ScriptCommandListView.lore.rightClick", "**Right Click** to rename Script", Colors.GRAY, Colors.AQUA),
            BUTTON_LORE_SHIFT_RIGHT_CLICK = Phrase.create("ScriptCommandListView.lore.shiftRightClick", "**Shift + Right Click** to set description", Colors.GRAY, Colors.AQUA),
            BUTTON_LORE_SHIFT_LEFT_CLICK = Phrase.create("ScriptCommandListView.lore.shiftLeftClick", "**Shift + Left Click** to set **cooldown**", Colors.GRAY, Colors.AQUA, Colors.GOLD),
            BUTTON_LORE_CURRENT_COOLDOWN = Phrase.create("ScriptCommandListView.lore.currentCooldown", "Current Cooldown:", Colors.GRAY),
            BUTTON_LORE_PRESS_Q = Phrase.create("ScriptCommandListView.lore.pressQ", "**Press Q** to **delete**", Colors.GRAY, Colors.AQUA, Colors.RED),
            BUTTON_LORE_DESCRIPTION = Phrase.create("ScriptCommandListView.lore.description", "Description", Colors.GRAY),
            BUTTON_LORE_ELEMENTS = Phrase.create("ScriptCommandListView.lore.elements", "Elements:", Colors.GRAY);
    /**
     * The deletion message keeps %commandName%, which the Q handler replaces with the command name
     * read in construct.
     */
    private static final Phrase
            BUTTON_ACTION_PRESS_Q_CONFIRM_DELETION = Phrase.create("ScriptCommandListView.action.pressQ.confirmDeletion", "Confirm deletion of /'%commandName%'"),
            BUTTON_ACTION_SHIFT_RIGHT_TITLE_MAIN = Phrase.create("ScriptCommandListView.action.shiftRightClick.title.main", "New Command Description"),
            BUTTON_ACTION_SHIFT_RIGHT_TITLE_SUB = Phrase.create("ScriptCommandListView.action.shiftRightClick.title.sub", "Type in a new description", Colors.GRAY);
    private static final Phrase
            BUTTON_TIME_PICKER_TITLE = Phrase.create("ScriptCommandListView.timePicker.title", "Selected Time:"),
            BUTTON_LORE_BYPASS_COOLDOWN_PERMISSION = Phrase.create("ScriptCommandListView.lore.cooldownBypassPermission", "Required Permission (to bypass the Cooldown):", Colors.GRAY);

    @Override
    public void construct(Button button, Script script) {
        // The cast holds for every script that getObjects returns. The command name comes from the
        // Command element and may differ from the script's own name.
        String commandName = ((Command)script.getFirstElement().getElement()).getCommandName(script.getFirstElement());
        // The node is built from the folder name and the script uid. For a folder "Main" with uid
        // 7 it reads ultraCustomizer.cooldown.Main.command.7.bypass, and it is shown lowercased as
        // ultracustomizer.cooldown.main.command.7.bypass.
        String permissionToBypassCooldown = "ultraCustomizer.cooldown." + script.getFolder().getName() + ".command." + script.getUid() + ".bypass";
        // The description passes through Text.color after a white color prefix, so colour codes
        // typed into it show in the lore.
        button.material(XMaterial.COMMAND_BLOCK_MINECART)
                .name(Animation.wave("/" + commandName, ColorPalette.MAIN, Colors.WHITE))
                .lore(BUTTON_LORE_LEFT_CLICK.get(),
                        BUTTON_LORE_RIGHT_CLICK.get(),
                        BUTTON_LORE_SHIFT_LEFT_CLICK.get(),
                        BUTTON_LORE_SHIFT_RIGHT_CLICK.get(),
                        BUTTON_LORE_PRESS_Q.get(),
                        "",
                        BUTTON_LORE_DESCRIPTION.get(),
                        "\u00a7f" + Text.color(script.getDescription()),
                        ""
                );
        // The cooldown and bypass-permission lines are added only for a positive cooldown, and
        // Tools.getTimeString turns the stored value into readable text.
        if (script.getCooldown() > 0) {
            button.item().appendLore(BUTTON_LORE_CURRENT_COOLDOWN.get() + (script.getCooldown() == 0 ? "\u00a7c " + Words.NONE.get(): "\u00a7e " +
                    Tools.getTimeString( script.getCooldown())), "", BUTTON_LORE_BYPASS_COOLDOWN_PERMISSION.get(), "\u00a7e" + permissionToBypassCooldown.toLowerCase());
        }
        // The element count is appended last and comes from the length of the first element's
        // getAllChilds array.
        button.item().appendLore("", BUTTON_LORE_ELEMENTS.get() + " \u00a7e" + script.getFirstElement().getAllChilds().length);

        button.action(type -> {
            if (type == ActionType.SHIFT_LEFT) {
                // The time picked becomes the script's cooldown. Picking 0 hides the cooldown and
                // permission lines when the view is rebuilt.
                new TimePickerView(p, plugin, BUTTON_TIME_PICKER_TITLE.get(), "\u00a7c" + Words.NONE.get(), true, 0) {
                    @Override
                    public void onResult(long time) {
                        script.setCooldown(time);
                        ScriptCommandListView.this.reopen();
                    }
                };
            }

            if (type == ActionType.SHIFT_RIGHT) {
                // The "§d§l" prefix is a pair of Minecraft formatting codes added in front of the
                // translated title.
                new UserInput(p, plugin, "§d§l" + BUTTON_ACTION_SHIFT_RIGHT_TITLE_MAIN.get(), BUTTON_ACTION_SHIFT_RIGHT_TITLE_SUB.get()) {
                    @Override
                    public void onClose(Player p) {
                        ScriptCommandListView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String desc) {
                        // The description is stored as typed. Colour codes in it are applied only
                        // when the lore is built, in construct.
                        script.setDescription(desc);
                        ScriptCommandListView.this.reopen();
                        return true;
                    }
                };
            }

            if(type == ActionType.LEFT) {
                // The editor's back action returns to this list, which rebuilds the button in case
                // the script changed.
                new ScriptEditor(p, plugin, script){
                    @Override
                    public void onBack() {
                        ScriptCommandListView.this.reopen();
                    }
                };
            }

            if(type == ActionType.RIGHT) {
                // Renaming reuses the prompt titles of the create button below.
                new UserInput(p, plugin, MODEL_INPUT_TITLE_MAIN.get(), MODEL_INPUT_TITLE_SUB.get()) {
                    @Override
                    public void onClose(Player p) {
                        ScriptCommandListView.this.reopen();
                    }

                    @Override
                    public boolean onResult(String result) {
                        // Only one leading slash is removed. For example "/heal" becomes "heal",
                        // so the stored name is "/heal" and not "//heal".
                        if(result.startsWith("/"))
                            result = result.substring(1);

                        // The Command element gets the bare name, while the script's own name is
                        // stored with a leading slash.
                        Command.RedefineCommandName(result, script.getFirstElement(), script);
                        script.setName("/" + result);
                        ScriptCommandListView.this.reopen();
                        return false;
                    }
                };
            }

            if(type == ActionType.Q){
                new ConfirmationView(p, plugin, BUTTON_ACTION_PRESS_Q_CONFIRM_DELETION.get().replace("%commandName%", commandName)) {
                    @Override
                    public void choose(boolean confirm) {
                        // The script is removed only on confirmation, but the list reopens in both
                        // cases so a removed script drops out.
                        if(confirm)
                            script.remove();

                        ScriptCommandListView.this.reopen();
                    }
                };
            }
        });
    }

    /**
     * These phrases label the create button in slot 53. The two input titles are also used by the
     * rename dialog in the RIGHT branch.
     */
    private static final Phrase
            MODEL_NAME = Phrase.create("ScriptCommandListView.model.name", "Create Command"),
            MODEL_LORE_CLICK = Phrase.create("ScriptCommandListView.model.lore.click", "Click to create Command", Colors.GRAY);
    private static final Phrase
            MODEL_INPUT_TITLE_MAIN = Phrase.create("ScriptCommandListView.model.input.title.main", "Command", Colors.AQUA),
            MODEL_INPUT_TITLE_SUB = Phrase.create("ScriptCommandListView.model.input.title.sub", "Type in the Command", Colors.GRAY);

    @Override
    public void construct(Model model) {
        // The paged layout from PageableGUI is built first, and the create button is then placed
        // in slot 53.
        super.construct(model);

        model.button(53, button -> {
            button.material(XMaterial.ANVIL)
                    .name(Animation.wave(MODEL_NAME.get(), Colors.GREEN, Colors.WHITE))
                    .lore(MODEL_LORE_CLICK.get());

            // Every click type on this button opens the same prompt.
            button.action(t -> new UserInput(p, plugin, MODEL_INPUT_TITLE_MAIN.get(), MODEL_INPUT_TITLE_SUB.get()) {
                @Override
                public void onClose(Player p) {
                    ScriptCommandListView.this.reopen();
                }

                @Override
                public boolean onResult(String result) {
                    // The leading slash is stripped the same way as in renaming, so "/spawn" and
                    // "spawn" both produce a script named "/spawn".
                    if(result.startsWith("/"))
                        result = result.substring(1);

                    // The new script goes into this view's folder with a default description. Its
                    // first element is built by Command.createNewInfo from the bare name, and the
                    // script is saved right away.
                    Script.newScript(ScriptCommandListView.this.folder, "/" + result, "&fThis is a default &dScript &fdescription", Command.createNewInfo(result, null, ScriptCommandListView.this.folder)).save();

                    ScriptCommandListView.this.reopen();
                    return false;
                }
            });
        });
    }
    private static final Phrase
            GUI_TITLE = Phrase.create("ScriptCommandListView.gui.title", "Commands");
    @Override
    public String getTitle() {
        // The title starts with the folder name, for example "Main > Commands".
        return folder.getName() + " > " + GUI_TITLE.get();
    }

    /**
     * The search looks only at the script name, which for command scripts made here begins with a
     * slash.
     */
    @Override
    public SearchFeature<Script> getSearch() {
        return new BasicSearch<Script>() {

            @Override
            public String[] getSearchableText(Script s) {
                return new String[] {
                        s.getName(),
                };
            }

        };
    }
}
