/*
 * A 45-slot options menu for one Folder with rename, export, dependencies, icon, delete and back
 * buttons. Each button opens a dialog: chat input, material picker or confirmation. Closing or
 * backing out of a dialog reopens this view. A result edits the shared folder field through its
 * setters and then reopens this view, or calls onBack after a deletion. Delete becomes an inert
 * placeholder when the plugin has exactly one folder. Export writes "<name>.folder" into the
 * plugin folder and refuses any name that resolves outside it.
 */
package me.DorleTo.UltraCustomizer.gui;

import java.io.File;
import java.nio.file.Path;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.views.MaterialPickerView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public abstract class FolderOptionsView extends GUI {

	private final UltraCustomizer plugin;
	/**
	 * Button lambdas and dialogs read this field when they are clicked, not when they are built,
	 * so they see the folder's current name and values.
	 */
	private Folder folder;

	public FolderOptionsView(Player p, UltraCustomizer plugin, Folder folder) {
		super(p, plugin);
		this.plugin = plugin;
		this.folder = folder;
	}

	/**
	 * Subclasses choose where "back" leads. It is called by the back button and after a confirmed
	 * deletion.
	 */
	public abstract void onBack();

	@Override
	public int getCurrentSlots() {
		// This gives five rows of nine slots, numbered 0 to 44. The buttons use slots 11, 17, 23,
		// 29, 35 and 41, a step of 6. For example, slot 23 is row 2 (23 / 9), column 5 (23 % 9).
		return 5 * 9;
	}

	private static final Phrase GUI_TITLE =
			Phrase.create("FolderOptionsView.gui.title",
					"Folder",
					Colors.GRAY);

	@Override
	public String getCurrentTitle() {
		// The folder name is read on every call, so a rebuild after a rename shows, for example,
		// "Folder > NewName".
		return GUI_TITLE.get() + " > " + folder.getName();
	}

	@Override
	public void construct(Model model) {
		model.button(11, this::RenameButton);
		model.button(17, this::ExportButton);
		model.button(23, this::DependenciesButton);
		model.button(29, this::IconButton);
		// The count is read when the model is built. Only a count of exactly 1 swaps in the
		// placeholder; any other count gets the working delete button.
		model.button(35, plugin.getFolders().size() != 1 ? this::DeleteButton : this::NonDeletableButton);
		// The back button ignores the click type and always delegates to the subclass's onBack.
		model.button(41, button -> Common.BackButton(button, type -> onBack()));
	}

	private static final Phrase DEPENDENCIES_BUTTON_NAME =
			Phrase.create("FolderOptionsView.dependenciesButton.name",
					"Dependencies");
	private static final Phrase DEPENDENCIES_BUTTON_LORE_CLICK =
			Phrase.create("FolderOptionsView.dependenciesButton.lore.click",
					"**Left Click** to **describe** dependencies",
					Colors.GRAY,
					Colors.AQUA,
					Colors.GOLD);
	private static final Phrase DEPENDENCIES_BUTTON_PRESS_Q =
			Phrase.create("FolderOptionsView.dependenciesButton.pressQ",
					"**Press Q** to **reset** dependencies",
					Colors.GRAY,
					Colors.AQUA,
					Colors.RED);
	private static final Phrase DEPENDENCIES_BUTTON_LORE_CURRENT_DEPENDENCIES =
			Phrase.create("FolderOptionsView.dependenciesButton.lore.currentDependencies",
					"Dependencies of this Folder",
					Colors.GRAY);
	private static final Phrase DEPENDENCIES_BUTTON_LORE_DESC1 =
			Phrase.create("FolderOptionsView.dependenciesButton.desc1",
					"Describe the dependencies of your Folder",
					Colors.GRAY);
	private static final Phrase DEPENDENCIES_BUTTON_LORE_DESC2 =
			Phrase.create("FolderOptionsView.dependenciesButton.desc2",
					"for being able to use it properly. (e.g required Addons)",
					Colors.GRAY);
	private static final Phrase DEPENDENCIES_BUTTON_LORE_DEPENDENCIES_NOT_DEFINED =
			Phrase.create("FolderOptionsView.dependenciesButton.lore.dependenciesNotDefined",
					"Not defined",
					Colors.YELLOW);
	private static final Phrase DEPENDENCIES_BUTTON_ACTION_TITLE_MAIN =
			Phrase.create("FolderOptionsView.dependenciesButton.action.title.main",
					"New Folder Dependencies");
	private static final Phrase DEPENDENCIES_BUTTON_ACTION_TITLE_SUB =
			Phrase.create("FolderOptionsView.dependenciesButton.action.title.sub",
					"Type in folder dependencies (**e.g Variables & InventoryUtils Addon**)",
					Colors.GRAY, Colors.WHITE);

	/**
	 * A dependencies value of a single space " " is the "not defined" marker and shows the yellow
	 * placeholder. Any other value passes through Text.color and is shown in white. Left click
	 * edits the value and Q resets it.
	 */
	private void DependenciesButton(Button button) {
		button.material(Material.DIAMOND_CHESTPLATE)
				.name(Animation.wave(DEPENDENCIES_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
				.lore(DEPENDENCIES_BUTTON_LORE_CLICK.get(),
						DEPENDENCIES_BUTTON_PRESS_Q.get(),
						"",
						DEPENDENCIES_BUTTON_LORE_CURRENT_DEPENDENCIES.get(),
						" ".equals(folder.getDependencies()) ? DEPENDENCIES_BUTTON_LORE_DEPENDENCIES_NOT_DEFINED.get()
								: "§f" + Text.color(folder.getDependencies()),
						"",
						DEPENDENCIES_BUTTON_LORE_DESC1.get(),
						DEPENDENCIES_BUTTON_LORE_DESC2.get());

		// Only LEFT and Q have effects; any other click type does nothing.
		button.action(type -> {
			if (type == ActionType.LEFT) {
				new UserInput(p, plugin,
						"§d§l" + DEPENDENCIES_BUTTON_ACTION_TITLE_MAIN.get(),
						DEPENDENCIES_BUTTON_ACTION_TITLE_SUB.get()) {
					@Override
					public void onClose(Player p) {
						FolderOptionsView.this.reopen();
					}
					@Override
					public boolean onResult(String dependencies) {
						// The typed text is stored as-is and the view reopens, so the lore is
						// rebuilt with the new value.
						FolderOptionsView.this.folder.setDependencies(dependencies);
						FolderOptionsView.this.reopen();
						return true;
					}
				};
			}
			// This writes the same single-space marker that the lore treats as "Not defined".
			// Unlike the left-click path, no reopen follows here.
			if (type == ActionType.Q){
				folder.setDependencies(" ");
			}
		});

	}
	private static final Phrase RENAME_BUTTON_NAME =
			Phrase.create("FolderOptionsView.renameButton.name",
					"Rename");
	private static final Phrase RENAME_BUTTON_LORE_CLICK =
			Phrase.create("FolderOptionsView.renameButton.lore.click",
					"Click to rename this folder",
					Colors.GRAY);
	private static final Phrase RENAME_BUTTON_LORE_CURRENT_NAME =
			Phrase.create("FolderOptionsView.renameButton.lore.currentName",
					"Current Name: **%folderName%**",
					Colors.GRAY,
					Colors.WHITE);
	private static final Phrase RENAME_BUTTON_INPUT_TITLE_MAIN =
			Phrase.create("FolderOptionsView.renameButton.input.title.main",
					"Rename Folder",
					Colors.AQUA);
	private static final Phrase RENAME_BUTTON_INPUT_TITLE_SUB =
			Phrase.create("FolderOptionsView.renameButton.input.title.sub",
					"Type in a folder name in chat",
					Colors.GRAY);
	private static final Phrase RENAME_BUTTON_INPUT_TITLE_ACTIONBAR =
			Phrase.create("FolderOptionsView.renameButton.input.title.actionbar",
					"Current Name: **%folderName%**",
					Colors.GRAY,
					Colors.YELLOW);

	/**
	 * The lore replaces %folderName% with the name at build time. The action-bar text below does
	 * the same at click time.
	 */
	private void RenameButton(Button button) {
		button.material(Material.NAME_TAG)
				.name(Animation.wave(RENAME_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
				.lore(RENAME_BUTTON_LORE_CLICK.get(),
						"",
						RENAME_BUTTON_LORE_CURRENT_NAME.get()
								.replace("%folderName%", folder.getName()));

		button.action(type-> new UserInput(p,plugin,
				RENAME_BUTTON_INPUT_TITLE_MAIN.get(),
				RENAME_BUTTON_INPUT_TITLE_SUB.get(),
				RENAME_BUTTON_INPUT_TITLE_ACTIONBAR.get()
						.replace("%folderName%", folder.getName())) {
			@Override
			public void onClose(Player p) {
				FolderOptionsView.this.reopen();
			}
			@Override
			public boolean onResult(String name) {
				// The typed name is stored without any check in this method. The reopen then
				// rebuilds the title and lore with it.
				FolderOptionsView.this.folder.setName(name);

				FolderOptionsView.this.reopen();
				return true;
			}
		});
	}

	private static final Phrase ICONS_BUTTON_NAME =
			Phrase.create("FolderOptionsView.iconsButton.name",
					"Icon");
	private static final Phrase ICONS_BUTTON_LORE =
			Phrase.create("FolderOptionsView.iconsButton.lore",
					"Click to change the icon",
					Colors.GRAY);
	private static final Phrase ICONS_BUTTON_ICON =
			Phrase.create("FolderOptionsView.iconsButton.icon",
					"Icon");

	private void IconButton(Button button) {
		// The button shows the folder's current icon as its own material.
		button.material(folder.getIcon())
				.name(Animation.wave(ICONS_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
				.lore(ICONS_BUTTON_LORE.get());

		// The picker title is built at click time, for example "shop > Icon".
		button.action(type->new MaterialPickerView(p, plugin, folder.getName() + " > " + ICONS_BUTTON_ICON.get()) {
			@Override
			public void choose(Player p, XMaterial material) {
				FolderOptionsView.this.folder.setIcon(material);

				// Inside the anonymous picker this onBack is the picker's own override below,
				// which reopens this view; it is not FolderOptionsView.onBack.
				onBack();
			}

			@Override
			public void onBack() {
				FolderOptionsView.this.reopen();
			}
		});
	}

	private static final Phrase EXPORT_BUTTON_NAME =
			Phrase.create("FolderOptionsView.exportButton.name",
					"Export");
	private static final Phrase EXPORT_BUTTON_LORE_CLICK =
			Phrase.create("FolderOptionsView.exportButton.lore.click",
					"Click to export",
					Colors.GRAY);
	private static final Phrase EXPORT_BUTTON_DESCRIPTION_FIRST_LINE =
			Phrase.create("FolderOptionsView.exportButton.lore.description.firstLine",
					"Export the entire folder as",
					Colors.GRAY);
	private static final Phrase EXPORT_BUTTON_DESCRIPTION_SECOND_LINE =
			Phrase.create("FolderOptionsView.exportButton.lore.description.secondLine",
					"a file to share it with others",
					Colors.GRAY);
	private static final Phrase EXPORT_BUTTON_INPUT_TITLE_MAIN =
			Phrase.create("FolderOptionsView.exportButton.input.title.main",
					"Export %folderName%",
					Colors.AQUA);
	private static final Phrase EXPORT_BUTTON_INPUT_TITLE_SUB =
			Phrase.create("FolderOptionsView.exportButton.input.title.sub",
					"Type in a file name",
					Colors.WHITE);
	private static final Phrase EXPORT_BUTTON_INPUT_SUCCESSFULLY_EXPORTED =
			Phrase.create("FolderOptionsView.exportButton.input.successfullyExported",
					"Successfully exported the folder to **%exportPath%**",
					Colors.GRAY,
					Colors.AQUA);


	private void ExportButton(Button button) {
		button.material(XMaterial.WRITTEN_BOOK)
				.name(Animation.wave(EXPORT_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
				.lore(
						EXPORT_BUTTON_LORE_CLICK.get(),
						"",
						EXPORT_BUTTON_DESCRIPTION_FIRST_LINE.get(),
						EXPORT_BUTTON_DESCRIPTION_SECOND_LINE.get()
				);

		button.action(type -> new UserInput(p, plugin,
				EXPORT_BUTTON_INPUT_TITLE_MAIN.get().replace("%folderName%", folder.getName()),
				EXPORT_BUTTON_INPUT_TITLE_SUB.get()) {

			@Override
			public void onClose(Player p) {
				FolderOptionsView.this.reopen();
			}

			@Override
			public boolean onResult(String name) {
				File pluginFolder = FolderOptionsView.this.plugin.getPluginFolder();
				// The path is built by string concatenation. For example, the name "shop" gives
				// "<pluginFolder>/shop.folder", while "../shop" gives
				// "<pluginFolder>/../shop.folder", which normalizes to the parent directory.
				File file = new File(pluginFolder.getAbsolutePath() + "/" + name + ".folder");
				// A name that resolves outside the plugin folder is refused before anything is
				// written.
				if (!isInsideFolder(pluginFolder, file)) {
					return false;
				}
				// A failed write is refused like a path outside, so no success is announced.
				if (!FolderOptionsView.this.folder.exportToFile(file)) {
					return false;
				}

				// The message reports the absolute path that was written, taken from the same File
				// object.
				FolderOptionsView.this.p.sendMessage(FolderOptionsView.this.plugin.getPrefix() + EXPORT_BUTTON_INPUT_SUCCESSFULLY_EXPORTED.get()
						.replace("%exportPath%", file.getAbsolutePath()));
				return true;
			}
		});
	}
	/**
	 * normalize() removes "." and ".." lexically before comparing. Path.startsWith compares whole
	 * name components, so "/p/UC2/a.folder" does not count as inside "/p/UC". The base folder
	 * itself is excluded by the equals check.
	 */
	private static boolean isInsideFolder(File base, File file) {
		Path basePath = base.toPath().toAbsolutePath().normalize();
		Path filePath = file.toPath().toAbsolutePath().normalize();
		return filePath.startsWith(basePath) && !filePath.equals(basePath);
	}

	private static final Phrase NON_DELETABLE_BUTTON_NAME = Phrase.create("FolderOptionsView.nonDeletableButton.name", "Delete");
	private static final Phrase NON_DELETABLE_BUTTON_LORE_FIRST_LINE = Phrase.create("FolderOptionsView.nonDeletableButton.lore.firstLine","You cannot delete this folder",Colors.GRAY);
	private static final Phrase NON_DELETABLE_BUTTON_LORE_SECOND_LINE = Phrase.create("FolderOptionsView.nonDeletableButton.lore.secondLine","Create a different folder first",Colors.GRAY);
	private static final Phrase NON_DELETABLE_BUTTON_LORE_THIRD_LINE = Phrase.create("FolderOptionsView.nonDeletableButton.lore.thirdLine","before deleting this one",Colors.GRAY);

	/**
	 * No action is set, so clicking the placeholder does nothing.
	 */
	private void NonDeletableButton(Button button){
		button.material(XMaterial.RED_STAINED_GLASS_PANE)
				.name(Animation.wave(NON_DELETABLE_BUTTON_NAME.get(),Colors.RED, Colors.WHITE))
				.lore(
						NON_DELETABLE_BUTTON_LORE_FIRST_LINE.get(),
						"",
						NON_DELETABLE_BUTTON_LORE_SECOND_LINE.get(),
						NON_DELETABLE_BUTTON_LORE_THIRD_LINE.get()
				);
	}

	private static final Phrase DELETE_BUTTON_NAME =
			Phrase.create("FolderOptionsView.deleteButton.name",
					"Delete");
	private static final Phrase DELETE_BUTTON_LORE_CLICK =
			Phrase.create("FolderOptionsView.deleteButton.lore.click",
					"Click to delete folder",
					Colors.GRAY);
	private static final Phrase DELETE_BUTTON_LORE_DESCRIPTION_FIRST_LINE =
			Phrase.create("FolderOptionsView.deleteButton.lore.description.firstLine",
					"This will delete the entire folder",
					Colors.GRAY);
	private static final Phrase DELETE_BUTTON_LORE_DESCRIPTION_SECOND_LINE =
			Phrase.create("FolderOptionsView.deleteButton.lore.description.secondLine",
					"which may contain your GUI's, Commands",
					Colors.GRAY);
	private static final Phrase DELETE_BUTTON_LORE_DESCRIPTION_THIRD_LINE =
			Phrase.create("FolderOptionsView.deleteButton.lore.description.thirdLine",
					"Interfaces and Scripts",
					Colors.GRAY);
	private static final Phrase DELETE_BUTTON_CONFIRM_DELETION =
			Phrase.create("FolderOptionsView.deleteButton.confirmDeletion", "Confirm deletion of '%folderName%'",Colors.GRAY);

	private void DeleteButton(Button button) {
		button.material(XMaterial.REDSTONE_BLOCK)
				.name(Animation.wave(DELETE_BUTTON_NAME.get(), Colors.RED, Colors.WHITE))
				.lore(
						DELETE_BUTTON_LORE_CLICK.get(),
						"",
						DELETE_BUTTON_LORE_DESCRIPTION_FIRST_LINE.get(),
						DELETE_BUTTON_LORE_DESCRIPTION_SECOND_LINE.get(),
						DELETE_BUTTON_LORE_DESCRIPTION_THIRD_LINE.get()
				);

		// The confirmation title is built at click time with the folder's current name.
		button.action(type -> new ConfirmationView(p, plugin,
				DELETE_BUTTON_CONFIRM_DELETION.get().replace("%folderName%", folder.getName())) {

			@Override
			public void choose(boolean delete) {
				if (delete) {
					// After removal this goes to onBack instead of reopening this view, which
					// would otherwise be built for the removed folder.
					FolderOptionsView.this.folder.remove();
					FolderOptionsView.this.onBack();
					return;
				}

				// Declining the confirmation leaves the folder intact and returns to this menu.
				FolderOptionsView.this.reopen();
			}
		});
	}

}
