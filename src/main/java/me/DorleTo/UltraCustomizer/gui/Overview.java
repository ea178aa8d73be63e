/*
 * Builds the main menu of the plugin for one player. It is a six-row inventory that shows the
 * contents of one selected folder (commands, GUIs, event scripts, functions, recipes and edited
 * messages), plus buttons for settings, addons and folder management. construct sorts the plugin's
 * folders by name, picks the folder to show and hands it to one builder method per slot, and each
 * builder sets the icon, name, lore and usually a click action. The folder picked with the
 * Previous and Next arrows is stored per player in a static map that all instances share, so a
 * later plain Overview for that player opens on it. Every submenu opened from here overrides
 * onBack to reopen this same Overview instance.
 */
package me.DorleTo.UltraCustomizer.gui;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.addons.gui.AddonsOverview;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.gui.settings.UCSettings;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.gui.InterfaceListView;
import me.DorleTo.UltraCustomizer.messageSystem.Message;
import me.DorleTo.UltraCustomizer.messageSystem.MessageBrowser;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.gui.RecipeFeatureListView;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Function;
import me.DorleTo.UltraCustomizer.scriptSystem.gui.ScriptBrowser;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class Overview extends GUI {
    /**
     * Viewer of this menu. Every click action uses it to open submenus, and it is the key into
     * selections.
     */
    private Player p;
    /**
     * Supplies the folder list, the version, the MySQL state and folder creation, and is passed on
     * to every submenu.
     */
    private final UltraCustomizer plugin;
    /**
     * The folder currently shown. The two-argument constructor leaves it null, and construct then
     * fills it from the saved selection or the first folder by name.
     */
    private Folder folder;

    /**
     * Static, so a selection outlives a single menu and is shared by every Overview instance. An
     * entry is removed only when getSelectedFolder finds that its key no longer matches any
     * folder.
     */
    private static final HashMap<Player, String> selections = new HashMap<>(); //Key is Player, Value is Folder Key

    /**
     * Opens on the folder this player last picked with the arrow buttons, or on the first folder
     * by name if nothing is stored.
     */
    public Overview(Player p, UltraCustomizer plugin) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
    }

    /**
     * Opens on the given folder. construct still replaces it with the saved or first folder if it
     * is null or no longer among the plugin's folders.
     */
    public Overview(Player p, UltraCustomizer plugin, Folder folder) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
        this.folder = folder;
    }

    @Override
    public int getCurrentSlots() {
        // Six rows of nine slots.
        return 6 * 9;
    }

    @Override
    public String getCurrentTitle() {
        // The running plugin version is appended to the title each time the title is requested.
        return "Ultra Customizer v" + plugin.getVersion();
    }

    /**
     * Reads the plugin's folder list afresh on each run, so folders created, imported or removed
     * elsewhere appear or disappear here once the menu is built again.
     */
    @Override
    public void construct(Model m) {
        //Get Folders
        List<Folder> folders = plugin.getFolders().stream()
                .sorted(Comparator.comparing(Folder::getName, Comparator.nullsFirst(Comparator.naturalOrder())))
                .collect(Collectors.toList());

        // The folder field is set only once per instance. Later runs of construct keep this folder
        // while it exists, even if the saved selection changes, and a folder passed to the
        // constructor takes precedence over the saved one.
        if(folder == null || !folders.contains(folder)) folder = getSelectedFolder(folders);
        // Position of the shown folder in the sorted list. It decides which arrows appear and sets
        // the stack size of the folder icon.
        int selected = folders.indexOf(folder);

        //Initialize Buttons
        m.button(13, b -> CommandsButton(b, folder));
        m.button(15, b -> InterfacesButton(b, folder));
        m.button(20, b -> EventsButton(b, folder));
        m.button(33, b -> CustomRecipesAndTradesButton(b, folder));
        m.button(31, b -> FunctionsButton(b, folder));
        m.button(47, b -> AddonsButton(b));

        // The ProtocolLib check sits inside this slot's builder, so the choice between the real
        // messages button and the unavailable placeholder is made each time this button is built.
        m.button(26, b ->{
            if (Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
                MessagesButton(b, folder);
            } else MessagesNoProtocolLibButton(b);
        });

        m.button(46, b -> SettingsButton(b));

        // An arrow appears only where a neighbour exists. With three folders, index 0 gets only
        // Next (slot 51), index 2 only Previous (slot 49) and index 1 both. With a single folder
        // neither arrow is added. This check is also what keeps the selected-1 and selected+1
        // lookups in SkipButton inside the list.
        if(selected != 0) m.button(49, b -> SkipButton(b, folders, selected, false));
        m.button(50, b -> FolderButton(b, folder, selected));
        if(selected != folders.size()-1) m.button(51, b -> SkipButton(b, folders, selected, true));
        m.button(53, b -> NewFolderButton(b));
        m.button(54, b -> ImportFolderButton(b));
    }

    /**
     * Returns the folder whose key matches the player's saved selection, or the first folder by
     * name. A stale key is removed and the method calls itself once; that second call finds no
     * entry and falls back to index 0. It expects folders to be non-empty, because folders.get(0)
     * throws on an empty list.
     */
    private Folder getSelectedFolder(List<Folder> folders){
        if(selections.containsKey(p)) {
            // Matches by key string, because the map stores keys and not Folder objects.
            Folder f = folders.stream().filter(folder -> folder.getKey().equals(selections.get(p))).findFirst().orElse(null);

            if(f == null){
                selections.remove(p);
                return getSelectedFolder(folders);
            }

            return f;
        }

        return folders.get(0);
    }

    private static final Phrase FOLDER_BUTTON_LORE_CLICK = Phrase.create("Overview.folderButton.lore.click", "Click to see **options**", Colors.GRAY, Colors.YELLOW);
    private static final Phrase FOLDER_BUTTON_LORE_SELECTED_FOLDER = Phrase.create("Overview.folderButton.lore.selectedFolder", "This folder is **currently selected**", Colors.GRAY, Colors.GREEN);

    private static final Phrase FOLDER_BUTTON_LORE_DESCRIPTION_FIRST_LINE = Phrase.create("Overview.folderButton.lore.description.firstLine", "Store your GUI's, Scripts and", Colors.GRAY);
    private static final Phrase FOLDER_BUTTON_LORE_DESCRIPTION_SECOND_LINE = Phrase.create("Overview.folderButton.lore.description.secondLine", "Interfaces within a folder.", Colors.GRAY);
    private static final Phrase FOLDER_BUTTON_LORE_DESCRIPTION_THIRD_LINE = Phrase.create("Overview.folderButton.lore.description.thirdLine", "This allows you to later export", Colors.GRAY);
    private static final Phrase FOLDER_BUTTON_LORE_DESCRIPTION_FOURTH_LINE = Phrase.create("Overview.folderButton.lore.description.fourthLine", "and share your creations", Colors.GRAY);

    /**
     * Icon for the shown folder, with a stack size of selected+1, so the third folder in name
     * order shows a stack of 3. A null name is displayed as NOT DEFINED; such folders sort to the
     * front because of the nullsFirst comparator.
     */
    private void FolderButton(Button b, Folder f, int selected) {
        b.material(f.getIcon()).amount(selected+1).name(Animation.wave(f.getName() == null ? "NOT DEFINED" : f.getName(), ColorPalette.MAIN, Colors.WHITE))

                .lore(FOLDER_BUTTON_LORE_CLICK.get(),
                        "",
                        FOLDER_BUTTON_LORE_SELECTED_FOLDER.get(),
                        "",
                        FOLDER_BUTTON_LORE_DESCRIPTION_FIRST_LINE.get(),
                        FOLDER_BUTTON_LORE_DESCRIPTION_SECOND_LINE.get(),
                        "",
                        FOLDER_BUTTON_LORE_DESCRIPTION_THIRD_LINE.get(),
                        FOLDER_BUTTON_LORE_DESCRIPTION_FOURTH_LINE.get()
                        );

        // Opens the folder's options. onBack reopens this instance, which keeps its folder field,
        // so the player comes back to the same folder unless that folder has been removed in the
        // meantime.
        b.action(clickType -> new FolderOptionsView(p, plugin, f) {
            @Override
            public void onBack() {
                Overview.this.reopen();
            }
        });
    }

    private static final Phrase SKIP_BUTTON_NAME_NEXT = Phrase.create("Overview.skipButton.name.next", "Next");
    private static final Phrase SKIP_BUTTON_NAME_PREVIOUS = Phrase.create("Overview.skipButton.name.previous", "Previous");

    /**
     * %key% is replaced in SkipButton with the translated word next or previous, so one phrase
     * serves both arrows.
     */
    private static final Phrase SKIP_BUTTON_LORE_CLICK = Phrase.create("Overview.skipButton.lore.click", "**Left Click** to show %key% folder", Colors.GRAY, Colors.AQUA);
    private static final Phrase SKIP_BUTTON_LORE_CLICK_FOLDER_VIEWER = Phrase.create("Overview.skipButton.lore.click.folderViewer", "**Right Click** to open folder viewer", Colors.GRAY, Colors.AQUA);

    private static final Phrase SKIP_BUTTON_LORE_CLICK_NEXT = Phrase.create("Overview.skipButton.lore.click.next", "next");
    private static final Phrase SKIP_BUTTON_LORE_CLICK_PREVIOUS = Phrase.create("Overview.skipButton.lore.click.previous", "previous");

    /**
     * Builds Previous or Next depending on the next flag. It is only called when the neighbour
     * exists, so selected-1 and selected+1 index into the same sorted list that construct built.
     */
    private void SkipButton(Button b, List<Folder> folders, int selected, boolean next) {
        b.material(XMaterial.ARROW).name(Animation.wave(next ? SKIP_BUTTON_NAME_NEXT.get() : SKIP_BUTTON_NAME_PREVIOUS.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(SKIP_BUTTON_LORE_CLICK.get()
                        .replace("%key%", next ? SKIP_BUTTON_LORE_CLICK_NEXT.get() : SKIP_BUTTON_LORE_CLICK_PREVIOUS.get()),
                        SKIP_BUTTON_LORE_CLICK_FOLDER_VIEWER.get());

        // Only LEFT and RIGHT action types do anything here; any other click type leaves the menu
        // unchanged.
        b.action(type -> {
            if(type == ActionType.LEFT){
                // Example: with folders [A, B, C] and selected 1, Next picks C and Previous picks
                // A.
                Folder f = folders.get(next ? selected+1 : selected-1);
                // The key is saved before the new menu opens, so the choice also holds for later
                // plain Overview menus of this player, not just for the new instance.
                selections.put(p, f.getKey());
                // A fresh Overview is built instead of reopening this one, because this instance's
                // folder field would otherwise keep showing the old folder.
                new Overview(p, plugin, f);
            }

            // Right click opens the folder browser no matter which arrow was pressed.
            if(type == ActionType.RIGHT){
                new FolderViewer(p, plugin) {
                    @Override
                    public void onBack() {
                        Overview.this.reopen();
                    }
                };
            }
        });
    }

    private static final Phrase NEW_FOLDER_BUTTON_NAME = Phrase.create("Overview.newFolderButton.name", "Create Folder");
    private static final Phrase NEW_FOLDER_BUTTON_LORE = Phrase.create("Overview.newFolderButton.lore", "Click to create Folder", Colors.GRAY);

    private static final Phrase NEW_FOLDER_BUTTON_INPUT_TITLE_MAIN = Phrase.create("Overview.newFolderButton.input.title.main", "Folder Name", Colors.AQUA);
    private static final Phrase NEW_FOLDER_BUTTON_INPUT_TITLE_SUB = Phrase.create("Overview.newFolderButton.input.title.sub", "Type in a name for your folder", Colors.GRAY);

    private void NewFolderButton(Button b) {
        b.material(XMaterial.WRITABLE_BOOK).name(Animation.wave(NEW_FOLDER_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(NEW_FOLDER_BUTTON_LORE.get());

        // Every click, whatever its type, opens a new text prompt, and the entered text becomes
        // the folder name as typed.
        b.action(clickType -> {
            // The §l formatting code in front of the translated text makes the prompt title bold.
            new UserInput(p, plugin, "§l" + NEW_FOLDER_BUTTON_INPUT_TITLE_MAIN.get(), NEW_FOLDER_BUTTON_INPUT_TITLE_SUB.get()) {

                @Override
                public void onClose(Player p) {}

                @Override
                public boolean onResult(String result) {
                    // Without MySQL only local storage is available, so the folder is created at
                    // once. Otherwise the player first picks a storage type, and the folder is
                    // created in onChoose.
                    if(!Overview.this.plugin.getMySQLManager().isEnabled()) {
                        //disabled so local storage
                        Overview.this.plugin.newFolder(result, StorageType.LOCAL);
                        // reopen brings this Overview back and construct then sees the new folder
                        // in the list. The shown folder does not switch to it, because the folder
                        // field still holds an existing folder.
                        Overview.this.reopen();
                        return true;
                    }

                    // The picker opens from inside onResult, and the folder is created only inside
                    // onChoose with the type the player picked.
                    new StorageTypePickerView(Overview.this.p, Overview.this.plugin) {
                        @Override
                        public void onChoose(StorageType type) {
                            Overview.this.plugin.newFolder(result, type);
                            Overview.this.reopen();
                        }
                    };
                    return true;
                }
            };
        });
    }

    private static final Phrase IMPORT_FOLDER_BUTTON_NAME = Phrase.create("Overview.importFolderButton.name", "Import Folder");
    private static final Phrase IMPORT_FOLDER_BUTTON_LORE = Phrase.create("Overview.importFolderButton.lore", "Click to import folder", Colors.GRAY);

    private void ImportFolderButton(Button b) {
        b.material(XMaterial.HOPPER).name(Animation.wave(IMPORT_FOLDER_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(IMPORT_FOLDER_BUTTON_LORE.get());

        // Opens the import view; onBack returns to this instance, where construct reads the folder
        // list again.
        b.action(clickType -> new FolderImportView(p, plugin) {
            @Override
            public void onBack() {
                Overview.this.reopen();
            }
        });
    }

    private static final Phrase SETTINGS_BUTTON_NAME = Phrase.create("Overview.settingsButton.name", "Settings");
    private static final Phrase SETTINGS_BUTTON_LORE = Phrase.create("Overview.settingsButton.lore", "Click to show Settings", Colors.GRAY);

    private void SettingsButton(Button b){
        b.material(XMaterial.COMMAND_BLOCK).name(Animation.wave(SETTINGS_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(SETTINGS_BUTTON_LORE.get());

        // Each submenu is opened as an anonymous subclass so that its onBack can return to this
        // exact Overview instance.
        b.action(clickType -> new UCSettings(p, plugin) {
            @Override
            public void onBack() {
                Overview.this.reopen();
            }
        });
    }

    private static final Phrase ADDONS_BUTTON_NAME = Phrase.create("Overview.addonsButton.name", "Addons");

    private static final Phrase ADDONS_BUTTON_LORE_CLICK = Phrase.create("Overview.addonsButton.lore.click", "Click to show Addons", Colors.GRAY);

    private static final Phrase ADDONS_BUTTON_LORE_DESCRIPTION_FIRST_LINE = Phrase.create("Overview.addonsButton.lore.description.firstLine", "Addons can extend the", Colors.GRAY);
    private static final Phrase ADDONS_BUTTON_LORE_DESCRIPTION_SECOND_LINE = Phrase.create("Overview.addonsButton.lore.description.secondLine", "functionality of Ultra Customizer", Colors.GRAY);
    private static final Phrase ADDONS_BUTTON_LORE_DESCRIPTION_THIRD_LINE = Phrase.create("Overview.addonsButton.lore.description.thirdLine", "by adding additional Elements.", Colors.GRAY);

    private void AddonsButton(Button b){
        b.material(XMaterial.CHEST_MINECART).name(Animation.wave(ADDONS_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))

                .lore(ADDONS_BUTTON_LORE_CLICK.get(),
                        "",
                        ADDONS_BUTTON_LORE_DESCRIPTION_FIRST_LINE.get(),
                        ADDONS_BUTTON_LORE_DESCRIPTION_SECOND_LINE.get(),
                        ADDONS_BUTTON_LORE_DESCRIPTION_THIRD_LINE.get());


        // The addons overview receives the main palette color as an argument along with the player
        // and plugin.
        b.action(input -> new AddonsOverview(p, ColorPalette.MAIN, plugin) {
            @Override
            public void onBack() {
                Overview.this.reopen();
            }
        });
    }

    private static final Phrase CUSTOM_RECIPES_BUTTON_NAME = Phrase.create("Overview.customRecipesAndTradesButton.name", "Custom Recipes & Villager Trades");
    private static final Phrase CUSTOM_RECIPES_BUTTON_LORE_CLICK = Phrase.create("Overview.customRecipesAndTradesButton.lore.click", "Click to manage", Colors.GRAY);
    private static final Phrase CUSTOM_RECIPES_BUTTON_LORE_NONE = Phrase.create("Overview.customRecipesAndTradesButton.lore.none", "None", Colors.RED);

    /**
     * %amount% in these phrases is filled in by CustomRecipesAndTradesButton with either a yellow
     * count or the red None phrase.
     */
    private static final Phrase CUSTOM_RECIPES_BUTTON_LORE_CRAFTING_RECIPES = Phrase.create("Overview.customRecipesAndTradesButton.lore.craftingRecipes", "Crafting Recipes Amount**:** %amount%", Colors.WHITE, Colors.GRAY);
    private static final Phrase CUSTOM_RECIPES_BUTTON_LORE_FURNACE_RECIPES = Phrase.create("Overview.customRecipesAndTradesButton.lore.furnaceRecipes", "Furnace Recipes Amount**:** %amount%", Colors.WHITE, Colors.GRAY);
    private static final Phrase CUSTOM_RECIPES_BUTTON_LORE_VILLAGER_TRADES = Phrase.create("Overview.customRecipesAndTradesButton.lore.villagerTrades", "Villager Trades Amount**:** %amount%", Colors.DARK_GRAY, Colors.DARK_GRAY);

    private static final Phrase CUSTOM_RECIPES_BUTTON_DESCRIPTION_FIRST_LINE = Phrase.create("Overview.customRecipesAndTradesButton.description.firstLine", "Create your own Custom Crafting and", Colors.GRAY);
    private static final Phrase CUSTOM_RECIPES_BUTTON_DESCRIPTION_SECOND_LINE = Phrase.create("Overview.customRecipesAndTradesButton.description.secondLine", "Furnace Recipes as well as custom", Colors.GRAY);
    private static final Phrase CUSTOM_RECIPES_BUTTON_DESCRIPTION_THIRD_LINE = Phrase.create("Overview.customRecipesAndTradesButton.description.thirdLine", "Villager Trades the way you want", Colors.GRAY);

    /**
     * Picks one of two layouts by server version. Below 1.12 the name waves in red, the icon glows
     * from an Unbreaking enchantment, the lore explains the version limit and no click action is
     * set. From 1.12 on, the lore lists the folder's recipe counts and a click opens the recipe
     * list.
     */
    private void CustomRecipesAndTradesButton(Button b, Folder folder){
        if (MinecraftVersion.getServersVersion().isBelow(MinecraftVersion.V1_12_R1)) { //Unavailable below 1.12, shown without an action

            b.material(XMaterial.CRAFTING_TABLE).name(Animation.wave(CUSTOM_RECIPES_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.RED))
                    .addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1)
                    .appendLore("§7This Feature is exclusively accessible for", "§7servers with a server version of §b§l1.12 §7or above!", "", "§f(We tried for an uncountable amount of time to add", "§fsupport for lower versions as well, without success.", "§fWe won't stop working on trying to add this Feature", "§fas well for lower versions in the future)",
                            "",
                            CUSTOM_RECIPES_BUTTON_DESCRIPTION_FIRST_LINE.get(),
                            CUSTOM_RECIPES_BUTTON_DESCRIPTION_SECOND_LINE.get(),
                            CUSTOM_RECIPES_BUTTON_DESCRIPTION_THIRD_LINE.get());

        } else {
            // Each count shows as the red None phrase when zero, or as a yellow number otherwise.
            // For example, 0 crafting recipes gives None and 4 gives §e4.
            b.material(XMaterial.CRAFTING_TABLE).name(Animation.wave(CUSTOM_RECIPES_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                    .appendLore(CUSTOM_RECIPES_BUTTON_LORE_CLICK.get(),
                            "",
                            CUSTOM_RECIPES_BUTTON_LORE_CRAFTING_RECIPES.get()
                                    .replace("%amount%",
                                            folder.getCraftingRecipes().size() == 0 ? CUSTOM_RECIPES_BUTTON_LORE_NONE.get() : ("§e" + folder.getCraftingRecipes().size())),
                            CUSTOM_RECIPES_BUTTON_LORE_FURNACE_RECIPES.get()
                                    .replace("%amount%",
                                            folder.getFurnaceRecipes().size() == 0 ? CUSTOM_RECIPES_BUTTON_LORE_NONE.get() : ("§e" + folder.getFurnaceRecipes().size())),
                            CUSTOM_RECIPES_BUTTON_LORE_VILLAGER_TRADES.get()
                                    .replace("%amount%",
                                            CUSTOM_RECIPES_BUTTON_LORE_NONE.get()));

            // The description block is appended after the counts through the button's item, so it
            // always ends up below them.
            b.item().appendLore("",
                    CUSTOM_RECIPES_BUTTON_DESCRIPTION_FIRST_LINE.get(),
                    CUSTOM_RECIPES_BUTTON_DESCRIPTION_SECOND_LINE.get(),
                    CUSTOM_RECIPES_BUTTON_DESCRIPTION_THIRD_LINE.get());

            // The recipe list opened here is limited to the folder shown in this menu.
            b.action(input -> new RecipeFeatureListView(p, plugin, folder) {
                @Override
                public void onBack() {
                    Overview.this.reopen();
                }
            });

        }
    }

    private static final Phrase FUNCTIONS_BUTTON_NAME = Phrase.create("Overview.functionsButton.name", "Functions");

    private static final Phrase FUNCTIONS_BUTTON_LORE_FUNCTIONS = Phrase.create("Overview.functionsButton.lore.functions", "Functions:", Colors.GRAY);
    private static final Phrase FUNCTIONS_BUTTON_LORE_NONE = Phrase.create("Overview.functionsButton.lore.none", "None", Colors.RED);

    private static final Phrase FUNCTIONS_BUTTON_DESCRIPTION_FIRST_LINE = Phrase.create("Overview.functionsButton.description.firstLine", "Create your own Functions including Scripts", Colors.GRAY);
    private static final Phrase FUNCTIONS_BUTTON_DESCRIPTION_SECOND_LINE = Phrase.create("Overview.functionsButton.description.secondLine", "that can do anything you can imagine", Colors.GRAY);
    private static final Phrase FUNCTIONS_BUTTON_DESCRIPTION_THIRD_LINE = Phrase.create("Overview.functionsButton.description.thirdLine", "and be integrated into different scripts", Colors.GRAY);
    private static final Phrase FUNCTIONS_BUTTON_DESCRIPTION_FOURTH_LINE = Phrase.create("Overview.functionsButton.description.fourthLine", "and commands through the getFunction Element", Colors.GRAY);
    private static final Phrase FUNCTIONS_BUTTON_DESCRIPTION_FIFTH_LINE = Phrase.create("Overview.functionsButton.description.fifthLine", "(Functions have Input and Output values)", Colors.WHITE);

    /**
     * Counts the folder's scripts whose first element is a Function and uses that count as the
     * stack size, with a floor of 1. It sets no click action, and its lore announces the feature
     * as coming in a later update.
     */
    private void FunctionsButton(Button b, Folder folder){
        List<Script> scripts = folder.getScripts().stream()
                .filter(s -> s.getFirstElement().getElement() instanceof Function)
                .collect(Collectors.toList());

        b.material(XMaterial.REPEATER).name(Animation.wave(FUNCTIONS_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .appendLore("§fThis Feature will be released in a", "§d§lFuture Update§f, stay excited and", "§fbe prepared!",
                        "",
                        FUNCTIONS_BUTTON_LORE_FUNCTIONS.get())
                .amount(scripts.size() == 0 ? 1 : scripts.size());

        if(scripts.size() == 0) b.item().appendLore("§7- " + FUNCTIONS_BUTTON_LORE_NONE.get());

        b.item().appendLore("",
                FUNCTIONS_BUTTON_DESCRIPTION_FIRST_LINE.get(),
                FUNCTIONS_BUTTON_DESCRIPTION_SECOND_LINE.get(),
                FUNCTIONS_BUTTON_DESCRIPTION_THIRD_LINE.get(),
                FUNCTIONS_BUTTON_DESCRIPTION_FOURTH_LINE.get(),
                FUNCTIONS_BUTTON_DESCRIPTION_FIFTH_LINE.get());
    }

    private static final Phrase EVENTS_BUTTON_NAME = Phrase.create("Overview.eventButton.name", "Events");
    private static final Phrase EVENTS_BUTTON_LORE_CLICK = Phrase.create("Overview.eventButton.lore.click", "Click to show Events", Colors.GRAY);

    private static final Phrase EVENTS_BUTTON_LORE_SCRIPTS = Phrase.create("Overview.eventButton.lore.scripts", "Events:", Colors.GRAY);
    private static final Phrase EVENTS_BUTTON_LORE_NONE = Phrase.create("Overview.eventButton.lore.none", "None", Colors.RED);

    private static final Phrase EVENTS_BUTTON_LORE_DESCRIPTION_FIRST_LINE = Phrase.create("Overview.eventButton.lore.description.firstLine", "Create small features", Colors.GRAY);
    private static final Phrase EVENTS_BUTTON_LORE_DESCRIPTION_SECOND_LINE = Phrase.create("Overview.eventButton.lore.description.secondLine", "yourself by making a script ", Colors.GRAY);
    private static final Phrase EVENTS_BUTTON_LORE_DESCRIPTION_THIRD_LINE = Phrase.create("Overview.eventButton.lore.description.thirdLine", "executed on a specific Event", Colors.GRAY);

    /**
     * Lists the scripts that listedOnly keeps, one lore line each. The count becomes the stack
     * size, with a floor of 1, so an empty folder still shows a single item.
     */
    private void EventsButton(Button b, Folder folder){
        // The same filtered list drives the count, the None line and the per-script lines below,
        // so these cannot disagree.
        List<Script> scripts = folder.getScripts().listedOnly().get();

        b.material(XMaterial.COMMAND_BLOCK_MINECART).name(Animation.wave(EVENTS_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .appendLore(EVENTS_BUTTON_LORE_CLICK.get(),
                        "",
                        EVENTS_BUTTON_LORE_SCRIPTS.get())
                .amount(scripts.size() == 0 ? 1 : scripts.size());

        if(scripts.size() == 0) b.item().appendLore("§7- " + EVENTS_BUTTON_LORE_NONE.get());
        for (Script script : scripts){
            // If the script's first element is loaded, its display name is shown; otherwise the
            // stored internal element name is used, so such scripts are still listed with a label.
            if(script.getFirstElement().hasElementLoaded()) b.item().appendLore("§7- §e" + script.getName() + " §f(" + script.getFirstElement().getElement().getName() + ")");
            else b.item().appendLore("§7- §e" + script.getName() + " §f(" + script.getFirstElement().getInternalElementName() + ")");
        }

        b.item().appendLore("", EVENTS_BUTTON_LORE_DESCRIPTION_FIRST_LINE.get(), EVENTS_BUTTON_LORE_DESCRIPTION_SECOND_LINE.get(), EVENTS_BUTTON_LORE_DESCRIPTION_THIRD_LINE.get());

        // Events open the general script browser for this folder.
        b.action(input -> new ScriptBrowser(p, plugin, folder) {
            @Override
            public void onBack() {
                Overview.this.reopen();
            }
        });
    }

    private static final Phrase COMMANDS_BUTTON_NAME = Phrase.create("Overview.commandsButton.name", "Commands");
    private static final Phrase COMMANDS_BUTTON_LORE_CLICK = Phrase.create("Overview.commandsButton.lore.click", "Click to show Commands", Colors.GRAY);

    private static final Phrase COMMANDS_BUTTON_LORE_COMMANDS = Phrase.create("Overview.commandsButton.lore.commands", "Commands:", Colors.GRAY);
    private static final Phrase COMMANDS_BUTTON_LORE_NONE = Phrase.create("Overview.commandsButton.lore.none", "None", Colors.RED);

    private static final Phrase COMMANDS_BUTTON_DESCRIPTION_FIRST_LINE = Phrase.create("Overview.commandsButton.description.firstLine", "Create your own Commands", Colors.GRAY);
    private static final Phrase COMMANDS_BUTTON_DESCRIPTION_SECOND_LINE = Phrase.create("Overview.commandsButton.description.secondLine", "with Scripts that can do", Colors.GRAY);
    private static final Phrase COMMANDS_BUTTON_DESCRIPTION_THIRD_LINE = Phrase.create("Overview.commandsButton.description.thirdLine", "anything you can imagine", Colors.GRAY);

    /**
     * Keeps only scripts whose first element is a Command. This filter is what makes the cast in
     * the loop below succeed.
     */
    private void CommandsButton(Button b, Folder folder){
        List<Script> scripts = folder.getScripts().stream()
                .filter(s -> s.getFirstElement().getElement() instanceof Command)
                .collect(Collectors.toList());

        b.material(XMaterial.COMMAND_BLOCK).name(Animation.wave(COMMANDS_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .appendLore(COMMANDS_BUTTON_LORE_CLICK.get(),
                        "",
                        COMMANDS_BUTTON_LORE_COMMANDS.get())
                .amount(scripts.size() == 0 ? 1 : scripts.size());

        if(scripts.size() == 0) b.item().appendLore("§7- " + COMMANDS_BUTTON_LORE_NONE.get());

        for (Script script : scripts) {
            Command command = (Command) script.getFirstElement().getElement();
            // Number of child elements under the command's root element. The word after it follows
            // the count: 1 gives (1 Element) and 3 gives (3 Elements). These two words are plain
            // literals, not translated phrases.
            int amount = script.getFirstElement().getAllChilds().length;

            // The command name comes from the Command element, given the script's first element,
            // and is shown with a leading slash.
            b.item().appendLore("§7- §e/" + command.getCommandName(script.getFirstElement()) +
                    " §f(" + amount + " " + (amount == 1 ? "Element" : "Elements") + ")");
        }

        b.item().appendLore("", COMMANDS_BUTTON_DESCRIPTION_FIRST_LINE.get(), COMMANDS_BUTTON_DESCRIPTION_SECOND_LINE.get(), COMMANDS_BUTTON_DESCRIPTION_THIRD_LINE.get());

        // Commands open a command-specific list view for this folder rather than the script
        // browser used by Events.
        b.action(input -> new ScriptCommandListView(p, plugin, folder) {
            @Override
            public void onBack() {
                Overview.this.reopen();
            }
        });
    }

    private static final Phrase INTERFACES_BUTTON_NAME = Phrase.create("Overview.interfacesButton.name", "GUIs");
    private static final Phrase INTERFACES_BUTTON_LORE_CLICK = Phrase.create("Overview.interfacesButton.lore.click", "Click to show GUIs", Colors.GRAY);

    private static final Phrase INTERFACES_BUTTON_LORE_INTERFACES = Phrase.create("Overview.interfacesButton.lore.interfaces", "Interfaces:", Colors.GRAY);
    private static final Phrase INTERFACES_BUTTON_LORE_NONE = Phrase.create("Overview.interfacesButton.lore.none", "None", Colors.RED);
    private static final Phrase INTERFACES_BUTTON_LORE_BUTTON = Phrase.create("Overview.interfacesButton.lore.button", "Button");
    private static final Phrase INTERFACES_BUTTON_LORE_BUTTONS = Phrase.create("Overview.interfacesButton.lore.buttons", "Buttons");

    private static final Phrase INTERFACES_BUTTON_LORE_DESCRIPTION_FIRST_LINE = Phrase.create("Overview.interfacesButton.lore.description.firstLine", "Create awesome intuitive interfaces", Colors.GRAY);
    private static final Phrase INTERFACES_BUTTON_LORE_DESCRIPTION_SECOND_LINE = Phrase.create("Overview.interfacesButton.lore.description.secondLine", "to offer an easy way to interact", Colors.GRAY);
    private static final Phrase INTERFACES_BUTTON_LORE_DESCRIPTION_THIRD_LINE = Phrase.create("Overview.interfacesButton.lore.description.thirdLine", "with your Server", Colors.GRAY);

    /**
     * Same layout as the command list, but each GUI's number is its item count, and the singular
     * or plural word comes from translated phrases. An interface with 1 item shows (1 Button) and
     * one with 5 shows (5 Buttons).
     */
    private void InterfacesButton(Button b, Folder folder){
        Collection<Interface> interfaces = folder.getInterfaces();

        b.material(XMaterial.CHEST).name(Animation.wave(INTERFACES_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(INTERFACES_BUTTON_LORE_CLICK.get(),
                        "",
                        INTERFACES_BUTTON_LORE_INTERFACES.get())
                .amount(interfaces.size() == 0 ? 1 : interfaces.size());

        if(interfaces.size() == 0) b.item().appendLore("§7- " + INTERFACES_BUTTON_LORE_NONE.get());

        for (Interface in : interfaces){
            // getItems returns a holder whose get yields the collection being counted.
            int amount = in.getItems().get().size();
            b.item().appendLore("§7- §e" + in.getName() + " §f(" + amount + " " + (amount == 1 ? INTERFACES_BUTTON_LORE_BUTTON.get() : INTERFACES_BUTTON_LORE_BUTTONS.get()) + ")");
        }

        b.item().appendLore("", INTERFACES_BUTTON_LORE_DESCRIPTION_FIRST_LINE.get(), INTERFACES_BUTTON_LORE_DESCRIPTION_SECOND_LINE.get(), INTERFACES_BUTTON_LORE_DESCRIPTION_THIRD_LINE.get());

        b.action(input -> new InterfaceListView(p, plugin, folder) {
            @Override
            public void onBack() {
                Overview.this.reopen();
            }
        });
    }

    private static final Phrase MESSAGES_BUTTON_NAME = Phrase.create("Overview.messagesButton.name", "Edited Messages");
    private static final Phrase MESSAGES_BUTTON_LORE_CLICK = Phrase.create("Overview.messagesButton.lore.click", "Click to show Messages", Colors.GRAY);

    private static final Phrase MESSAGES_BUTTON_LORE_MESSAGES = Phrase.create("Overview.messagesButton.lore.messages", "Messages:", Colors.Gray);
    private static final Phrase MESSAGES_BUTTON_LORE_NONE = Phrase.create("Overview.messagesButton.lore.none", "None", Colors.RED);

    private static final Phrase MESSAGES_BUTTON_LORE_EDITED = Phrase.create("Overview.messagesButton.lore.edited", "Edited");
    private static final Phrase MESSAGES_BUTTON_LORE_UNMODIFIED = Phrase.create("Overview.messagesButton.lore.unmodified", "Unmodified");

    /**
     * Only built when ProtocolLib is enabled. It lists every message of the folder by its format
     * text, each marked Edited or Unmodified according to hasMessageEdited. Unlike the other list
     * buttons, it appends no description block.
     */
    private void MessagesButton(Button b, Folder folder){
        Collection<Message> messages = folder.getMessages();

        b.material(Material.BOOK).name(Animation.wave(MESSAGES_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(MESSAGES_BUTTON_LORE_CLICK.get(),
                        "",
                        MESSAGES_BUTTON_LORE_MESSAGES.get())
                .amount(messages.size() == 0 ? 1 : messages.size());

        if(messages.size() == 0) b.item().appendLore("§7- " + MESSAGES_BUTTON_LORE_NONE.get());

        // Each message's format text is printed as stored, inside yellow color codes.
        for (Message message : messages)
            b.item().appendLore("§7- §e" + message.getMessageFormat() + " §f(§e" +(message.hasMessageEdited() ? MESSAGES_BUTTON_LORE_EDITED.get() : MESSAGES_BUTTON_LORE_UNMODIFIED.get()) + "§f)");

        // The click parameter is ignored; any click opens the message browser for this folder.
        b.action(m -> new MessageBrowser(p, plugin, folder) {
            @Override
            public void onBack() {
                Overview.this.reopen();
            }
        });
    }

    private static final Phrase MESSAGES_NO_PROTOCOLLIB_BUTTON_NAME = Phrase.create("Overview.messagesNoProtocollibButton", "Edited Messages");
    private static final Phrase MESSAGES_NO_PROTOCOLLIB_BUTTON_LORE_UNAVAILABLE = Phrase.create("Overview.messagesNoProtocollibButton.lore.unavailable", "This feature is currently unavailable", Colors.GRAY);

    private static final Phrase MESSAGES_NO_PROTOCOLLIB_BUTTON_LORE_INSTALL = Phrase.create("Overview.messagesNoProtocollibButton.lore.install", "Install **ProtocolLib** to", Colors.GRAY, Colors.YELLOW);
    private static final Phrase MESSAGES_NO_PROTOCOLLIB_BUTTON_LORE_USE = Phrase.create("Overview.messagesNoProtocollibButton.lore.use", "use this feature", Colors.GRAY);

    /**
     * Placeholder shown when ProtocolLib is not enabled: the name waves in red, the lore tells the
     * player to install ProtocolLib, and no click action is set, so the message browser cannot be
     * reached from here.
     */
    private void MessagesNoProtocolLibButton(Button b) {
        b.material(XMaterial.REDSTONE_BLOCK).name(Animation.wave(MESSAGES_NO_PROTOCOLLIB_BUTTON_NAME.get(), Colors.RED, Colors.WHITE))
                .lore(MESSAGES_NO_PROTOCOLLIB_BUTTON_LORE_UNAVAILABLE.get(),
                        "",
                        MESSAGES_NO_PROTOCOLLIB_BUTTON_LORE_INSTALL.get(),
                        MESSAGES_NO_PROTOCOLLIB_BUTTON_LORE_USE.get());
    }
}
