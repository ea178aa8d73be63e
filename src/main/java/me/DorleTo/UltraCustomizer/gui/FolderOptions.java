/*
 * 45-slot menu for one folder with export in slot 21, delete or a locked pane in slot 25, and back
 * in slot 41. Export asks for a file name and writes the folder's state as text to that name plus
 * ".dat" inside the plugin folder. Delete removes the folder and opens the Overview menu. The
 * delete button is only offered when the plugin does not have exactly one local folder. Clicks are
 * handled by the items themselves, so onEvent is empty, and the constructor opens the menu once
 * both fields are set.
 */
package me.DorleTo.UltraCustomizer.gui;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.animations.Animation;
import me.DorleTo.UltraCustomizer.dependencies.commons.io.FileUtils;
import me.DorleTo.UltraCustomizer.tpl.Common;
import me.DorleTo.UltraCustomizer.tpl.XMaterial;
import me.DorleTo.UltraCustomizer.tpl.dialog.UserInput;
import me.DorleTo.UltraCustomizer.tpl.gui.ActionType;
import me.DorleTo.UltraCustomizer.tpl.gui.ClickableGUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.CustomItem;
import me.DorleTo.UltraCustomizer.tpl.gui.GUI;
import me.DorleTo.UltraCustomizer.tpl.gui.GUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.NonInteractableGUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.guiEvents.GUIEvent;

import org.bukkit.entity.Player;

public abstract class FolderOptions extends GUI {

    private UltraCustomizer plugin;
    private Folder folder;

    public FolderOptions(Player player, UltraCustomizer plugin, Folder folder) {
        super(player, plugin);
        this.plugin = plugin;
        this.folder = folder;
        openGUI();
    }

    public abstract void onBack();

    @Override
    public void onEvent(GUIEvent event) {

    }

    @Override
    public int getCurrentSlots() {
        // Five rows of nine slots, enough for the highest slot used, 41.
        return 45;
    }

    @Override
    public String getCurrentTitle() {
        return "Folder > " + folder.getName();
    }

    @Override
    public GUIItem[] getGUIItems() {
        Set<GUIItem> items = new HashSet<>();

        ClickableGUIItem export = new ClickableGUIItem(getExportButton(), 21) {
            @Override
            public void onClick(Player player, ActionType type) {
                new UserInput(player, FolderOptions.this.plugin, "§bExport " + FolderOptions.this.folder.getName(), "§fType in a file name") {

                    @Override
                    public boolean onResult(String filename) {
                        try {
                            File pluginFolder = FolderOptions.this.plugin.getPluginFolder();
                            // For example, typing backup gives backup.dat in the plugin folder; a
                            // name containing path parts such as ../ can resolve outside it, which
                            // the next check catches.
                            File target = new File(pluginFolder.getAbsolutePath() + "/" + filename + ".dat");
                            // A target that falls outside the plugin folder is skipped: nothing is
                            // written and the player gets no message.
                            if (!isInsideFolder(pluginFolder, target)) {
                                return true;
                            }
                            FileUtils.write(target, FolderOptions.this.folder.getState().toString());
                            player.sendMessage(FolderOptions.this.plugin.getPrefix() + "§7Successfully exported the folder as §b" + FolderOptions.this.folder.getName());
                        } catch (IOException e) {
                            // A failed write is printed to the console, the player is told and
                            // asked again.
                            e.printStackTrace();
                            player.sendMessage(FolderOptions.this.plugin.getPrefix() + "§cCould not export the folder as §b" + FolderOptions.this.folder.getName());
                            return false;
                        }

                        return true;
                    }
                };
            }
        };

        items.add(export);

        // With exactly one local folder, that folder cannot be deleted, so a non-clickable pane
        // takes slot 25 instead of the delete button.
        if (plugin.getLocalFolders().size() != 1) {
            ClickableGUIItem delete = new ClickableGUIItem(getDeleteButton(), 25) {
                @Override
                public void onClick(Player player, ActionType type) {
                    FolderOptions.this.folder.remove();
                    // After removal the player goes to the Overview menu instead of this
                    // subclass's onBack.
                    new Overview(player, FolderOptions.this.plugin);
                }
            };
            items.add(delete);
        } else {
            NonInteractableGUIItem nonDeletable = new NonInteractableGUIItem(getNonDeletable(), 25);
            items.add(nonDeletable);
        }

        ClickableGUIItem backButton = new ClickableGUIItem(Common.getBackButton(), 41) {
            @Override
            public void onClick(Player player, ActionType type) {
                FolderOptions.this.onBack();
            }
        };
        items.add(backButton);

        return items.toArray(new GUIItem[items.size()]);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The separator is appended so that a sibling folder sharing the name's start is not
     * taken as inside; for example, base /srv/UC gives prefix /srv/UC/, which /srv/UC2/x.dat does
     * not start with. The IOException this can throw is reported by the export handler like a
     * failed write.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    public CustomItem getExportButton() {
        return new CustomItem(XMaterial.WRITTEN_BOOK).name(Animation.wave("§a§l", "§f§l", 3, "Export"))
                .lore("§7Click to export", "", "§7Export the entire folder as", "§7a file to share it with others");
    }

    public CustomItem getNonDeletable() {
        return new CustomItem(XMaterial.RED_STAINED_GLASS_PANE).name(Animation.wave("§c§l", "§f§l", 3, "Delete"))
                .lore("§7You cannot delete this folder", "", "§7Create a different folder first", "§7before deleting this one");
    }

    public CustomItem getDeleteButton() {
        return new CustomItem(XMaterial.REDSTONE_BLOCK).name(Animation.wave("§c§l", "§f§l", 3, "Delete"))
                .lore("§7Click to delete folder", "", "§7This will delete the entire folder", "§7which may contain your GUI's, Commands", "§7Interfaces and Scripts");
    }
}
