/*
 * Shows the listed scripts of one folder as a paged, searchable grid and acts as the hub for
 * managing them. Each script's button is built from its first element. If that element is not
 * loaded, the button only offers deletion; otherwise the click type chooses between toggling,
 * describing, duplicating, deleting, renaming and opening the script editor. An anvil button in
 * slot 53 starts creation by chaining the constructor chooser, a name prompt and element setup
 * before the new script is saved. Each sub-view or prompt comes back here by calling reopen().
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import java.util.Optional;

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
import me.DorleTo.UltraCustomizer.base.translations.Words;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import org.bukkit.entity.Player;

public abstract class ScriptBrowser extends PageableGUI<Script> {

    private final UltraCustomizer plugin;
    /**
     * Folder whose scripts are listed; scripts created from the anvil button are placed in it, and
     * its name fills the title.
     */
    private final Folder folder;

    private static final Phrase BUTTON_LORE_CLICK = Phrase.create("ScriptBrowser.button.lore.click", "Click to **delete**", Colors.GRAY, Colors.RED);
    private static final Phrase BUTTON_LORE_INTERNAL_NAME = Phrase.create("ScriptBrowser.button.lore.internalName", "Internal Name:", Colors.GRAY);
    private static final Phrase BUTTON_LORE_DESC1 = Phrase.create("ScriptBrowser.button.lore.desc1", "This Script can no longer be accessed", Colors.GRAY);
    private static final Phrase BUTTON_LORE_DESC2 = Phrase.create("ScriptBrowser.button.lore.desc2", "due to removal of this Element.", Colors.GRAY);
    private static final Phrase BUTTON_ELEMENT_LORE_LEFT_CLICK = Phrase.create("ScriptBrowser.button.element.lore.leftClick", "**Left Click** to show Script", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_ELEMENT_LORE_SHIFT_LEFT_CLICK = Phrase.create("ScriptBrowser.button.element.lore.shiftLeftClick", "**Shift + Left Click** to rename", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_ELEMENT_LORE_RIGHT_CLICK = Phrase.create("ScriptBrowser.button.element.lore.rightClick", "**Right Click** to duplicate", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_ELEMENT_LORE_SHIFT_RIGHT_CLICK = Phrase.create("ScriptBrowser.button.element.lore.shiftRightClick", "**Shift + Right Click** to set description", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_ELEMENT_MIDDLE_CLICK = Phrase.create("ScriptBrowser.button.element.middleClick", "**Middle Click** to %status%", Colors.GRAY, Colors.AQUA);
    private static final Phrase BUTTON_ELEMENT_LORE_DESCRIPTION = Phrase.create("ScriptBrowser.button.lore.description", "Description", Colors.GRAY);
    private static final Phrase BUTTON_ELEMENT_LORE_PRESS_Q = Phrase.create("ScriptBrowser.button.element.lore.pressQ", "**Press Q** to **delete**", Colors.GRAY, Colors.AQUA, Colors.RED);
    private static final Phrase BUTTON_ELEMENT_LORE_ELEMENTS = Phrase.create("ScriptBrowser.button.element.lore.elements", "with **%amount%** Elements", Colors.GRAY, Colors.YELLOW);
    private static final Phrase BUTTON_ELEMENT_DELETE = Phrase.create("ScriptBrowser.button.element.delete", "Confirm deletion of '%scriptName%'");
    private static final Phrase BUTTON_ACTION_SHIFT_RIGHT_TITLE_MAIN = Phrase.create("ScriptBrowser.button.element.action.shiftRightClick.title.main", "New Command Description");
    private static final Phrase BUTTON_ACTION_SHIFT_RIGHT_TITLE_SUB = Phrase.create("ScriptBrowser.button.element.shiftRightClick.title.sub", "Type in a new description", Colors.GRAY);
    private static final Phrase BUTTON_ACTION_SHIFT_LEFT_TITLE_MAIN = Phrase.create("ScriptBrowser.button.element.action.shiftLeftClick.title.main", "New Script Nane");
    private static final Phrase BUTTON_ACTION_SHIFT_LEFT_TITLE_SUB = Phrase.create("ScriptBrowser.button.element.shiftLeftClick.title.sub", "Type in a new Script Name", Colors.GRAY);
    private static final Phrase BUTTON_ELEMENT_LORE_STATUS = Phrase.create("ScriptBrowser.button.element.lore.status", "Status", Colors.GRAY);
    private static final Phrase MODEL_TITLE = Phrase.create("ScriptBrowser.model.title", "Script > Choose Constructor");
    private static final Phrase MODEL_NAME = Phrase.create("ScriptBrowser.model.name", "Add");
    private static final Phrase MODEL_CLICK = Phrase.create("ScriptBrowser.model.click", "Click to create new Script", Colors.GRAY);
    private static final Phrase MODEL_CHOOSE_TITLE_MAIN = Phrase.create("ScriptBrowser.model.choose.title.main", "Create Script", Colors.AQUA);
    private static final Phrase MODEL_CHOOSE_TITLE_SUB = Phrase.create("ScriptBrowser.model.choose.title.sub", "Type in a name", Colors.GRAY);
    private static final Phrase TITLE = Phrase.create("ScriptBrowser.title", "%folderName% > Scripts");

    public ScriptBrowser(Player p, UltraCustomizer plugin, Folder folder) {
        super(p, plugin);
        this.plugin = plugin;
        this.folder = folder;
    }

    @Override
    public SearchFeature<Script> getSearch() {
        return new BasicSearch<Script>() {
            @Override
            public String[] getSearchableText(Script script) {
                return new String[]{script.getName()};
            }
        };
    }

    @Override
    public Script[] getObjects() {
        // Only scripts marked as listed are returned, so unlisted scripts in the folder get no
        // button and cannot be found by search.
        return folder.getScripts().listedOnly().getAsArray();
    }

    @Override
    public void construct(Button button, Script script) {
        // A script whose first element is not loaded gets a gray warning button that names the
        // missing internal element. Any click type deletes it at once, with no confirmation, and
        // the early return skips the normal lore and actions.
        if (!script.getFirstElement().hasElementLoaded()) {
            button.material(XMaterial.GRAY_STAINED_GLASS_PANE)
                    .name(Animation.wave(script.getName(), Colors.RED, Colors.WHITE))
                    .lore(BUTTON_LORE_CLICK.get()
                            , ""
                            , BUTTON_LORE_INTERNAL_NAME.get() + " §e" + script.getFirstElement().getInternalElementName()
                            , ""
                            , BUTTON_LORE_DESC1.get()
                            , BUTTON_LORE_DESC2.get()
                    );
            button.action(type -> script.remove());
            return;
        }

        // From here on the first element is loaded, so getElement() supplies the material, name
        // and description lines shown on the button.
        Element element = script.getFirstElement().getElement();
        // The middle-click hint names the opposite of the current state: an enabled script shows a
        // red Disable, and a disabled one a green Enable.
        button.material(element.getMaterial())
                .name(Animation.wave(script.getName(), ColorPalette.MAIN, Colors.WHITE))
                .lore(BUTTON_ELEMENT_LORE_LEFT_CLICK.get()
                        , BUTTON_ELEMENT_LORE_SHIFT_LEFT_CLICK.get()
                        , BUTTON_ELEMENT_LORE_RIGHT_CLICK.get()
                        , BUTTON_ELEMENT_LORE_SHIFT_RIGHT_CLICK.get()
                        , BUTTON_ELEMENT_MIDDLE_CLICK.get().replace("%status%", script.isEnabled() ? "§c" + Words.DISABLE.get() : "§a" + Words.ENABLE.get())
                        , BUTTON_ELEMENT_LORE_PRESS_Q.get()
                        , ""
                        , BUTTON_ELEMENT_LORE_STATUS.get()
                        , script.isEnabled() ? "§a" + Words.ENABLED.get() : "§c" + Words.DISABLED.get()
                        , ""
                        , BUTTON_ELEMENT_LORE_DESCRIPTION.get()
                        , "§f" + Text.color(script.getDescription())
                        , ""
                        , "§e  §l" + element.getName()
                );
        // Each description line of the element is appended under its bold name, indented and
        // grayed.
        for (String s : element.getDescription()) {
            button.item().appendLore("§7  §7" + s);
        }
        // The element count is the length of getAllChilds() on the first element; for example, if
        // it returns three entries, the line reads "with 3 Elements".
        button.item().appendLore("", BUTTON_ELEMENT_LORE_ELEMENTS.get().replace("%amount%", String.valueOf(script.getFirstElement().getAllChilds().length)));

        // Click types are checked in the order MIDDLE, SHIFT_RIGHT, RIGHT, Q, SHIFT_LEFT, and each
        // branch returns. Any other type, such as a plain left click, falls through to opening the
        // script editor.
        button.action(type -> {
            if (type == ActionType.MIDDLE) {
                // Flips the enabled flag, then reopens the browser so the button shows the new
                // status.
                script.setEnabled(!script.isEnabled());
                reopen();
                return;
            }

            if (type == ActionType.SHIFT_RIGHT) {
                // The prompt stores the typed text as the description exactly as entered; closing
                // the prompt without a result just returns to the browser.
                new UserInput(p, plugin, "§d§l" + BUTTON_ACTION_SHIFT_RIGHT_TITLE_MAIN.get(), BUTTON_ACTION_SHIFT_RIGHT_TITLE_SUB.get()) {
                    @Override
                    public void onClose(Player player) {
                        ScriptBrowser.this.reopen();
                    }

                    @Override
                    public boolean onResult(String input) {
                        script.setDescription(input);
                        ScriptBrowser.this.reopen();
                        return true;
                    }
                };
                return;
            }

            if (type == ActionType.RIGHT) {
                // Duplicating builds a fresh root ElementInfo from the same constructor element
                // with no parent, and a new script named after the original plus " Copy" with the
                // default description.
                ElementInfo info = new ElementInfo(script.getFirstElement().getElement(), null, script.getFolder());
                Script copy = Script.newScript(script.getFolder(), script.getName() + " Copy", "&fThis is a default &dScript &fdescription", info);
                // getCurrentElement() may be null when nothing is attached to the constructor's
                // connector; in that case only the bare constructor is copied.
                Optional<ElementInfo> optional = Optional.ofNullable(Constructor.getSingleConnector(script.getFirstElement()).getCurrentElement());
                if (optional.isPresent()) {
                    // Copy the attached chain, pointing references at the new script's first element
                    JsonObject object = (JsonObject) JsonParser.parseString(optional.get().serialize().toString().replace(script.getFirstElement().getId(), copy.getFirstElement().getId()));
                    // The replace swaps every occurrence of the original first element's id in the
                    // serialized text, so references inside the chain now name the copy's first
                    // element. The rebuilt chain is parented to that element and attached to its
                    // connector.
                    ElementInfo copiedChain = new ElementInfo(object, copy.getFirstElement(), optional.get().getFolder());
                    Constructor.getSingleConnector(copy.getFirstElement()).setCurrentElement(copiedChain);
                }
                copy.save();
                reopen();
                return;
            }

            // Q opens a confirmation view; the script is removed only on a positive answer, and
            // either answer returns to the browser.
            if (type == ActionType.Q) {
                new ConfirmationView(p, plugin, BUTTON_ELEMENT_DELETE.get().replace("%scriptName%", script.getName())) {
                    @Override
                    public void choose(boolean result) {
                        if (result) {
                            script.remove();
                        }
                        ScriptBrowser.this.reopen();
                    }
                };
                return;
            }

            if (type == ActionType.SHIFT_LEFT) {
                // The typed text becomes the script name exactly as entered; closing the prompt
                // returns to the browser with the name unchanged.
                new UserInput(p, plugin, "§d§l" + BUTTON_ACTION_SHIFT_LEFT_TITLE_MAIN.get(), BUTTON_ACTION_SHIFT_LEFT_TITLE_SUB.get()) {
                    @Override
                    public void onClose(Player player) {
                        ScriptBrowser.this.reopen();
                    }

                    @Override
                    public boolean onResult(String input) {
                        script.setName(input);
                        ScriptBrowser.this.reopen();
                        return true;
                    }
                };
                return;
            }

            // Default branch: opens the editor for this script, and its back action returns to the
            // browser.
            new ScriptEditor(p, plugin, script) {
                @Override
                public void onBack() {
                    ScriptBrowser.this.reopen();
                }
            };
        });
    }

    @Override
    public void construct(Model model) {
        super.construct(model);
        // The create button is put in slot 53 after super.construct has built the paged layout.
        model.button(53, b -> {
            b.material(XMaterial.ANVIL)
                    .name(Animation.fading(MODEL_NAME.get(), Colors.DarkCyan, Colors.Cyan))
                    .lore(MODEL_CLICK.get());
            // Creation runs as a chain of views: choose a constructor, type a name, then configure
            // the constructor in ElementSetup. Backing out or closing at any step reopens the
            // browser, and nothing is saved.
            b.action(type ->
                    new ChooseConstructor(p, plugin) {
                        @Override
                        public void onBack() {
                            ScriptBrowser.this.reopen();
                        }

                        @Override
                        public void onChoose(Constructor constructor) {
                            new UserInput(p, ScriptBrowser.this.plugin, "§b" + MODEL_CHOOSE_TITLE_MAIN.get(), MODEL_CHOOSE_TITLE_SUB.get()) {
                                @Override
                                public void onClose(Player player) {
                                    ScriptBrowser.this.reopen();
                                }

                                @Override
                                public boolean onResult(String input) {
                                    // ElementSetup gets no parent element and this browser's
                                    // folder, because the chosen constructor becomes the first
                                    // element of a new script.
                                    new ElementSetup(p, ScriptBrowser.this.plugin, constructor, null, ScriptBrowser.this.folder) {
                                        @Override
                                        public void onComplete(ElementInfo info) {
                                            // The script is created only on completion, with the
                                            // name typed earlier and the default description, and
                                            // is saved straight away.
                                            Script.newScript(ScriptBrowser.this.folder, input, "&fThis is a default &dScript &fdescription", info).save();
                                            ScriptBrowser.this.reopen();
                                        }

                                        @Override
                                        public void onBack() {
                                            ScriptBrowser.this.reopen();
                                        }
                                    };
                                    return true;
                                }
                            };
                        }

                        @Override
                        public String getTitle() {
                            return MODEL_TITLE.get();
                        }
                    }
            );
        });
    }

    @Override
    public String getTitle() {
        // The folder name is put into the title on each call; for example, a folder named Lobby
        // gives "Lobby > Scripts".
        return TITLE.get().replace("%folderName%", folder.getName());
    }
}
