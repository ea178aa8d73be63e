/*
 * Shows every folder the plugin holds as a paged, searchable list of buttons, sorted by name,
 * where each button carries the folder's icon, its animated name and three lore lines of
 * instructions. The click type picks an action. A left click opens a chat prompt that renames the
 * folder, a right click opens a material picker that sets its icon, and Q opens an Overview screen
 * for that folder. The rename and icon dialogs end by calling reopen on this viewer, so the list
 * is rebuilt and shows the changed name or icon.
 */
package me.DorleTo.UltraCustomizer.gui;

import java.util.Comparator;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.MaterialPickerView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

public abstract class FolderViewer extends PageableGUI<Folder> {

    /**
     * The viewing player, kept here because each dialog opened from a button needs it.
     */
    private final Player p;
    private final UltraCustomizer plugin;

    /**
     * The player and plugin go to PageableGUI and are also kept in fields, since the click
     * handlers below open new dialogs with them.
     */
    public FolderViewer(Player p, UltraCustomizer plugin) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
    }

    @Override
    public SearchFeature<Folder> getSearch(){
        // A folder matches a search if its name or its key matches, as BasicSearch compares them.
        return new BasicSearch<Folder>() {
            @Override
            public String[] getSearchableText(Folder f) {
                return new String[] {f.getName(), f.getKey()};
            }
        };
    }

    @Override
    public Folder[] getObjects() {
        // Sorted by name on every call, so the order never depends on how getFolders holds them.
        // A folder whose name is not defined (null) comes first.
        return plugin.getFolders().stream()
                     .sorted(Comparator.comparing(Folder::getName, Comparator.nullsFirst(Comparator.naturalOrder())))
                     .toArray(Folder[]::new);
    }

    /**
     * These three lore lines follow the order of the checks in the action handler in construct:
     * LEFT, then RIGHT, then Q.
     */
    private static final Phrase
            FOLDER_LORE_CLICK_RENAME = Phrase.create("FolderViewer.folder.lore.click.name", "**Left Click** to **rename** this folder", Colors.GRAY, Colors.AQUA, Colors.YELLOW),
            FOLDER_LORE_CLICK_ICON = Phrase.create("FolderViewer.folder.lore.click.icon", "**Right Click** to **change** icon for this folder", Colors.GRAY, Colors.AQUA, Colors.YELLOW),
            FOLDER_LORE_CLICK_NAVIGATE = Phrase.create("FolderViewer.folder.lore.click.navigate", "**Press Q** to **navigate** to this folder", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    /**
     * The action-bar phrase keeps the %folderName% placeholder; construct fills it in each time
     * the rename prompt opens.
     */
    private static final Phrase
            FOLDER_RENAME_INPUT_TITLE_MAIN = Phrase.create("FolderViewer.rename.input.title.main", "Rename Folder", Colors.AQUA),
            FOLDER_RENAME_INPUT_TITLE_SUB = Phrase.create("FolderViewer.rename.input.title.sub", "Type in a folder name in chat", Colors.GRAY),
            FOLDER_RENAME_INPUT_TITLE_ACTIONBAR = Phrase.create("FolderViewer.rename.input.title.actionbar", "Current Name: **%folderName%**", Colors.GRAY, Colors.YELLOW);
    private static final Phrase
            FOLDER_ICON_TITLE = Phrase.create("FolderViewer.icon.title", "Icon");


    @Override
    public void construct(Button button, Folder folder) {

        // Each time the button is built it reads the folder's current icon and name, so after a
        // reopen it shows values changed by a dialog.
        button.material(folder.getIcon())
                      .name(Animation.wave(folder.getName() == null ? "NOT DEFINED" : folder.getName(), ColorPalette.MAIN, Colors.WHITE))
                      .lore(FOLDER_LORE_CLICK_RENAME.get(),
                            FOLDER_LORE_CLICK_ICON.get(),
                            FOLDER_LORE_CLICK_NAVIGATE.get()
                      );

        // The handler gets one click type per call. The three separate checks can't both match, so
        // at most one dialog opens per click, and any other click type does nothing.
        button.action(type -> {
            if(type == ActionType.LEFT) {
                // The action bar fills %folderName% with the folder's current name, or the label's
                // "NOT DEFINED" for a null name.
                new UserInput(p, plugin, FOLDER_RENAME_INPUT_TITLE_MAIN.get(), FOLDER_RENAME_INPUT_TITLE_SUB.get(), FOLDER_RENAME_INPUT_TITLE_ACTIONBAR.get().replace("%folderName%", folder.getName() == null ? "NOT DEFINED" : folder.getName())) {
                    @Override
                    public void onClose(Player p) {
                        // Closing the prompt without an answer also returns to this viewer, and
                        // the name is left as it was.
                        FolderViewer.this.reopen();
                    }

                    @Override
                    public boolean onResult(String s) {
                        // The typed text becomes the name as entered, and the reopen that follows
                        // rebuilds the list, so it is sorted again with the new name.
                        folder.setName(s);
                        FolderViewer.this.reopen();
                        return true;
                    }
                };
            }

            if(type == ActionType.RIGHT)
                new MaterialPickerView(p, plugin, folder.getName() + " > " + FOLDER_ICON_TITLE.get()) {
                    @Override
                    public void choose(Player player, XMaterial m) {
                        // The chosen material is stored as the folder's icon, and then the viewer
                        // reopens so the button shows it.
                        folder.setIcon(m);
                        FolderViewer.this.reopen();
                    }

                    @Override
                    public void onBack() {
                        // Backing out of the picker leaves the icon unchanged and returns to this
                        // viewer.
                        FolderViewer.this.reopen();
                    }
                };

            // Q moves on to the folder's Overview screen and does not reopen this viewer.
            if(type == ActionType.Q)
                new Overview(p, plugin, folder).reopen();
        });
    }

    private static final Phrase
            FOLDER_VIEWER_TITLE = Phrase.create("FolderViewer.title", "Overview > Folder Viewer");

    @Override
    public String getTitle() {
       return FOLDER_VIEWER_TITLE.get();
    }
}
