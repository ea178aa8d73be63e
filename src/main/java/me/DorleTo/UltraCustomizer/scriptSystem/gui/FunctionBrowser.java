/*
 * Browses the functions of one folder, meaning the scripts whose first element is a Function. The
 * player can select, open, rename, describe, delete or create them. Each function gets a button
 * whose click type picks the action, and each dialog it opens reopens this browser when it
 * finishes or is closed. A selection is passed to the subclass through select, together with the
 * script's first ElementInfo. A fixed button at model slot 53 creates and saves a new function
 * script with a default description.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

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
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Function;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import org.bukkit.entity.Player;

public abstract class FunctionBrowser extends PageableGUI<Script> {

    private final UltraCustomizer plugin;
    /**
     * Supplies the listed scripts, becomes the folder of newly created ones, and is the prefix of
     * the title.
     */
    private final Folder folder;

    public FunctionBrowser(Player p, UltraCustomizer plugin, Folder folder) {
        super(p, plugin);
        this.plugin = plugin;
        this.folder = folder;
    }

    @Override
    public Script[] getObjects() {
        // Scripts whose first element is any other element type are not listed.
        return folder.getScripts().stream().filter(s -> s.getFirstElement().getElement() instanceof Function).toArray(Script[]::new);
    }

    /**
     * Receives the Function element and the script's first ElementInfo. It is called only on a
     * plain left click of a function that has at least one child element.
     */
    public abstract void select(Function function, ElementInfo info);

    private static final Phrase BUTTON_LORE_LEFT_CLICK = Phrase.create("FunctionBrowser.lore.leftClick", "**Left Click** to **select**", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase BUTTON_LORE_SHIFT_LEFT_CLICK = Phrase.create("FunctionBrowser.lore.leftShiftClick", "**Shift + Left Click** to show Function", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_RIGHT_CLICK = Phrase.create("FunctionBrowser.lore.rightClick", "**Right Click** to rename Function", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_SHIFT_RIGHT_CLICK = Phrase.create("FunctionBrowser.lore.shiftRightClick", "**Shift + Right Click** to set description", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_LORE_PRESS_Q = Phrase.create("FunctionBrowser.lore.pressQ", "**Press Q** to **delete**", Colors.GRAY, Colors.AQUA, Colors.RED);

    private static final Phrase BUTTON_LORE_DESCRIPTION = Phrase.create("FunctionBrowser.lore.description", "Description", Colors.GRAY);
    private static final Phrase BUTTON_LORE_ELEMENTS = Phrase.create("FunctionBrowser.lore.elements", "Elements:", Colors.GRAY);
    private static final Phrase BUTTON_ACTION_PRESS_Q_CONFIRM_DELETION = Phrase.create("FunctionBrowser.action.pressQ.confirmDeletion", "Confirm deletion of '%functionName%'");
    private static final Phrase BUTTON_ACTION_SHIFT_RIGHT_TITLE_MAIN = Phrase.create("FunctionBrowser.action.shiftRightClick.title.main", "New Function Description");
    private static final Phrase BUTTON_ACTION_SHIFT_RIGHT_TITLE_SUB = Phrase.create("FunctionBrowser.action.shiftRightClick.title.sub", "Type in a new description", Colors.GRAY);

    @Override
    public void construct(Button button, Script script) {
        // The cast holds because getObjects lists only scripts whose first element is a Function.
        Function function = (Function) script.getFirstElement().getElement();
        String functionName = function.getFunctionName(script.getFirstElement());

        button.material(XMaterial.COMMAND_BLOCK_MINECART)
                .name(Animation.wave(functionName, ColorPalette.MAIN, Colors.WHITE));

        // The select hint goes at the very top of the lore. It is shown only when a left click can
        // actually select, that is, when the function has child elements.
        if (script.getFirstElement().getAllChilds().length != 0)
            button.item().appendLoreBeginning(BUTTON_LORE_LEFT_CLICK.get());

        // The stored description is passed through Text.color before display. The element count is
        // the number of children of the first element.
        button.item().appendLore(
                BUTTON_LORE_SHIFT_LEFT_CLICK.get(),
                BUTTON_LORE_RIGHT_CLICK.get(),
                BUTTON_LORE_SHIFT_RIGHT_CLICK.get(),
                BUTTON_LORE_PRESS_Q.get(),
                "",
                BUTTON_LORE_DESCRIPTION.get(),
                "§f" + Text.color(script.getDescription()),
                "",
                BUTTON_LORE_ELEMENTS.get() + " §e" + script.getFirstElement().getAllChilds().length);

        // Each branch tests a different ActionType, so at most one runs per click; only the
        // left-click branch returns early.
        button.action(action -> {
            // A shift+right click asks for text and stores it as the script's description.
            if (action == ActionType.SHIFT_RIGHT) {
                new UserInput(p, plugin, "§d§l" + BUTTON_ACTION_SHIFT_RIGHT_TITLE_MAIN.get(), BUTTON_ACTION_SHIFT_RIGHT_TITLE_SUB.get()) {
                    @Override
                    public void onClose(Player closed) {
                        FunctionBrowser.this.reopen();
                    }

                    @Override
                    public boolean onResult(String input) {
                        script.setDescription(input);

                        FunctionBrowser.this.reopen();
                        return true;
                    }
                };
            }

            // A shift+left click opens the full script editor for this function.
            if (action == ActionType.SHIFT_LEFT) {
                new ScriptEditor(p, plugin, script) {
                    @Override
                    public void onBack() {
                        FunctionBrowser.this.reopen();
                    }
                };
            }

            // A plain left click on a function without children does nothing.
            if (action == ActionType.LEFT && script.getFirstElement().getAllChilds().length != 0) {
                select(function, script.getFirstElement());
                return;
            }

            // A right click renames the function through Function.RedefineFunctionName, reusing
            // the prompt texts of the create button.
            if (action == ActionType.RIGHT) {
                new UserInput(p, plugin, MODEL_INPUT_TITLE_MAIN.get(), MODEL_INPUT_TITLE_SUB.get()) {
                    @Override
                    public void onClose(Player p) {
                        FunctionBrowser.this.reopen();
                    }

                    @Override
                    public boolean onResult(String result) {
                        Function.RedefineFunctionName(result, script.getFirstElement(), script);
                        FunctionBrowser.this.reopen();
                        return false;
                    }
                };
            }

            // Pressing Q asks for confirmation. The script is removed only on a yes, and the
            // browser reopens either way.
            if (action == ActionType.Q) {
                new ConfirmationView(p, plugin, BUTTON_ACTION_PRESS_Q_CONFIRM_DELETION.get().replace("%functionName%", functionName)) {
                    @Override
                    public void choose(boolean response) {
                        if (response) {
                            script.remove();
                        }

                        FunctionBrowser.this.reopen();
                    }
                };
            }
        });
    }

    private static final Phrase MODEL_NAME = Phrase.create("FunctionBrowser.model.name", "Create Function");
    private static final Phrase MODEL_LORE_CLICK = Phrase.create("FunctionBrowser.model.lore.click", "Click to create Function", Colors.GRAY);
    private static final Phrase MODEL_INPUT_TITLE_MAIN = Phrase.create("FunctionBrowser.model.input.title.main", "Function", Colors.AQUA);
    private static final Phrase MODEL_INPUT_TITLE_SUB = Phrase.create("FunctionBrowser.model.input.title.sub", "Type in the Function name", Colors.GRAY);

    /**
     * Adds the create button at model slot 53, on top of the base pageable layout.
     */
    @Override
    public void construct(Model model) {
        super.construct(model);

        model.button(53, btn -> {
            btn.material(XMaterial.ANVIL)
                    .name(Animation.wave(MODEL_NAME.get(), Colors.GREEN, Colors.WHITE)).lore(MODEL_LORE_CLICK.get());
            btn.action(action -> new UserInput(p, plugin, MODEL_INPUT_TITLE_MAIN.get(), MODEL_INPUT_TITLE_SUB.get()) {
                @Override
                public void onClose(Player p) {
                    FunctionBrowser.this.reopen();
                }

                @Override
                public boolean onResult(String result) {
                    // The new script is named after the input and gets a fresh Function first
                    // element with the same name and no parent. It is saved at once.
                    Script.newScript(FunctionBrowser.this.folder, result, "&fThis is a default &dFunction &fdescription", Function.createNewInfo(result, null, FunctionBrowser.this.folder)).save();

                    FunctionBrowser.this.reopen();
                    return false;
                }
            });
        });
    }

    private static final Phrase GUI_TITLE = Phrase.create("FunctionBrowser.gui.title", "Functions");

    @Override
    public String getTitle() {
        // Example: a folder named Tools gives the title "Tools > Functions" when the phrase keeps
        // its default text.
        return folder.getName() + " > " + GUI_TITLE.get();
    }

    @Override
    public SearchFeature<Script> getSearch() {
        // Search matches the script name only, not its description.
        return new BasicSearch<Script>() {
            @Override
            public String[] getSearchableText(Script script) {
                return new String[]{
                        script.getName()
                };
            }
        };
    }
}
