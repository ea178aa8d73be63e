/*
 * Shows the ".folder" files in the plugin folder as a pageable menu, then imports the clicked file
 * under a name the player types. Clicking opens a chat input, and closing that input reopens this
 * list. When the MySQL manager is off, the result imports into local storage at once. Otherwise a
 * storage-type picker runs first and the import happens inside its choice. Both paths finish with
 * onBack, which this abstract class leaves to subclasses.
 */
package me.DorleTo.UltraCustomizer.gui;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

public abstract class FolderImportView extends PageableGUI<File> {

    private final UltraCustomizer plugin;

    public FolderImportView(Player p, UltraCustomizer plugin) {
        super(p, plugin);
        this.plugin = plugin;
    }

    private static final Phrase GUI_TITLE =
            Phrase.create("FolderImportView.gui.title",
                    "Import > Showing .folder files");

    @Override
    public String getTitle() {
        return GUI_TITLE.get();
    }

    @Override
    public SearchFeature<File> getSearch() {
        return null;
    }

    @Override
    public File[] getObjects() {
        // listFiles returns null when the plugin folder is not a readable directory;
        // requireNonNull then throws instead of showing an empty list. Only direct children are
        // scanned. The suffix test is case-sensitive, so "shop.folder" is listed and "shop.FOLDER"
        // is not. A directory whose name ends in ".folder" also passes the test.
        return Arrays.stream(Objects.requireNonNull(plugin.getPluginFolder().listFiles()))
                .filter(file -> file.getName().endsWith(".folder"))
                .toArray(File[]::new);
    }

    private static final Phrase BUTTON_CLICK =
            Phrase.create("FolderImportView.button.lore.click",
                    "Click to import from this file",
                    Colors.GRAY);
    private static final Phrase INPUT_TITLE_MAIN =
            Phrase.create("FolderImportView.input.title.main",
                    "Folder Name",
                    Colors.AQUA);
    private static final Phrase INPUT_TITLE_SUB =
            Phrase.create("FolderImportView.input.title.sub",
                    "Type in a name for your folder",
                    Colors.GRAY);

    @Override
    public void construct(Button button, File file) {
        // The button label is the full file name, extension included, for example "shop.folder".
        button.material(XMaterial.WHITE_STAINED_GLASS)
                .name(Animation.wave(file.getName(), ColorPalette.MAIN, Colors.WHITE))
                .lore(BUTTON_CLICK.get());

        // The click type x is ignored, so any click opens the name prompt for this file.
        button.action((x) -> new UserInput(p, plugin, "§l" + INPUT_TITLE_MAIN.get(), INPUT_TITLE_SUB.get()) {
            @Override
            public void onClose(Player p) {
                FolderImportView.this.reopen();
            }

            @Override
            public boolean onResult(String name) {
                // With MySQL off, local storage is the only option, so no picker is shown.
                if (!FolderImportView.this.plugin.getMySQLManager().isEnabled()) {
                    FolderImportView.this.plugin.importFolder(name, StorageType.LOCAL, file);
                    FolderImportView.this.onBack();
                    return true;
                }

                // The picker is constructed here and onResult returns right away. The typed name
                // and the file are captured and used only when onChoose runs later.
                new StorageTypePickerView(FolderImportView.this.p, FolderImportView.this.plugin) {
                    @Override
                    public void onChoose(StorageType type) {
                        FolderImportView.this.plugin.importFolder(name, type, file);
                        FolderImportView.this.onBack();
                    }
                };
                return true;
            }
        });
    }
}
