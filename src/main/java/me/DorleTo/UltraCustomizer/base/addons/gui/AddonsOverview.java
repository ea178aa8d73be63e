/*
 * Pageable inventory view over a mixed list. getObjects puts cloud addons first and installed
 * addons after them, and construct hands each element to the button builder for its type by an
 * instanceof test. A cloud entry starts a download off the main thread and reports the result back
 * on the main thread. An installed entry opens a ConfirmationView whose answer deletes the addon
 * and reopens this view. The status button is rebuilt from the AddonManager each time, so it
 * follows isCloudOnline.
 */
package me.DorleTo.UltraCustomizer.base.addons.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.addons.AddonManager;
import me.DorleTo.UltraCustomizer.base.addons.InstalledAddon;
import me.DorleTo.UltraCustomizer.base.addons.cloud.CloudAddon;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Color;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

/**
 * Lists the addons the addon cloud offers (while it is online), then the installed addons. A click
 * on a cloud addon downloads it into the Addons folder, where the addon loader picks it up; a
 * click on an installed addon uninstalls it after a confirmation. Slot 53 shows whether the cloud
 * is online.
 */
public abstract class AddonsOverview extends PageableGUI<Object> {

    /**
     * Colour of the name wave on each addon button.
     */
    private final Color mainColor;
    private final SpigotTechPlugin plugin;

    public AddonsOverview(Player player, Color mainColor, SpigotTechPlugin plugin) {
        super(player, plugin);
        this.mainColor = mainColor;
        this.plugin = plugin;
    }

    private static final Phrase GUI_TITLE = Phrase.create("AddonsOverview.gui.title", "Overview > Addons");

    @Override
    public String getTitle() {
        return GUI_TITLE.get();
    }

    @Override
    public SearchFeature<Object> getSearch() {
        return null;
    }

    @Override
    public Object[] getObjects() {
        // The element type is Object because the list mixes CloudAddon and InstalledAddon;
        // construct depends on every element being one of the two.
        AddonManager manager = plugin.getAddonManager();
        List<Object> objects = new ArrayList<>();

        // An offline cloud would still give its last list, which cannot be downloaded from now.
        if (manager.isCloudOnline())
            objects.addAll(manager.getCloudAddons());

        objects.addAll(manager.getInstalledAddons());
        return objects.toArray();
    }

    @Override
    public void construct(Button button, Object object) {
        // Anything that is not a CloudAddon is cast to InstalledAddon, so a third element type in
        // getObjects would throw ClassCastException here.
        if (object instanceof CloudAddon)
            CloudAddonButton(button, (CloudAddon) object);
        else
            InstalledAddonButton(button, (InstalledAddon) object);
    }

    private static final Phrase
            CLOUD_ADDON_LORE_VERSION = Phrase.create("AddonsOverview.cloudAddon.lore.version", "Version**:** %version%", Colors.GRAY, Colors.WHITE),
            CLOUD_ADDON_LORE_CLICK = Phrase.create("AddonsOverview.cloudAddon.lore.click", "**Click** to **download** this addon", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase
            DOWNLOAD_STARTED = Phrase.create("AddonsOverview.download.started", "Downloading **%addon%**...", Colors.GRAY, Colors.AQUA),
            DOWNLOAD_DONE = Phrase.create("AddonsOverview.download.done", "Downloaded **%addon%**, it is loaded in a moment", Colors.GRAY, Colors.AQUA),
            DOWNLOAD_FAILED = Phrase.create("AddonsOverview.download.failed", "Could not download **%addon%**", Colors.RED, Colors.YELLOW);

    private void CloudAddonButton(Button button, CloudAddon addon) {
        button.material(XMaterial.ENDER_CHEST)
                .name(Animation.wave(addon.getName(), mainColor, Colors.WHITE))
                .lore(CLOUD_ADDON_LORE_VERSION.get().replace("%version%", addon.getVersion()),
                        "",
                        CLOUD_ADDON_LORE_CLICK.get());

        button.action(type -> {
            // Sent before the async task is queued, so the player sees it at once.
            p.sendMessage(plugin.getPrefix() + DOWNLOAD_STARTED.get().replace("%addon%", addon.getName()));

            // download blocks until the file is written; it replaces a file of the same name.
            plugin.getScheduler().runAsync(() -> {
                // Runs off the main thread; the manager is looked up when the task runs, not when
                // the button was built.
                AddonManager manager = plugin.getAddonManager();
                manager.download(addon);

                // download reports no failure itself: without the file there is nothing to load.
                File file = new File(manager.getLoader().getInstalledAddonsFolder(), addon.getName() + "." + manager.getLoader().getFileType().getExtension());
                // The file is looked up as name plus extension in the loader's folder; for
                // example, addon Foo with JAR gives Foo.jar. This has to match the file name
                // download writes.
                Phrase message = file.exists() ? DOWNLOAD_DONE : DOWNLOAD_FAILED;

                // The reply is passed to scheduler.run so the player is messaged from the main
                // thread and not from the async task.
                plugin.getScheduler().run(() -> p.sendMessage(plugin.getPrefix() + message.get().replace("%addon%", addon.getName())));
            });
        });
    }

    private static final Phrase
            INSTALLED_ADDON_LORE_VERSION = Phrase.create("AddonsOverview.installedAddon.lore.version", "Version**:** %version%", Colors.GRAY, Colors.WHITE),
            INSTALLED_ADDON_LORE_AUTHOR = Phrase.create("AddonsOverview.installedAddon.lore.author", "Author**:** %author%", Colors.GRAY, Colors.WHITE),
            INSTALLED_ADDON_LORE_DEPEND = Phrase.create("AddonsOverview.installedAddon.lore.depend", "Depends on**:** %depend%", Colors.GRAY, Colors.WHITE),
            INSTALLED_ADDON_LORE_LOADED = Phrase.create("AddonsOverview.installedAddon.lore.loaded", "Installed and loaded", Colors.GREEN),
            INSTALLED_ADDON_LORE_NOT_LOADED = Phrase.create("AddonsOverview.installedAddon.lore.notLoaded", "Installed, not loaded: **%depend%** is missing", Colors.RED, Colors.YELLOW),
            INSTALLED_ADDON_LORE_OUT_OF_DATE = Phrase.create("AddonsOverview.installedAddon.lore.outOfDate", "A new version is in the cloud", Colors.GOLD),
            INSTALLED_ADDON_LORE_CLICK = Phrase.create("AddonsOverview.installedAddon.lore.click", "**Click** to **uninstall** this addon", Colors.GRAY, Colors.AQUA, Colors.RED);
    private static final Phrase
            UNINSTALL_CONFIRM_TITLE = Phrase.create("AddonsOverview.uninstall.confirm.title", "Uninstall %addon%?"),
            UNINSTALL_DONE = Phrase.create("AddonsOverview.uninstall.done", "Uninstalled **%addon%**", Colors.GRAY, Colors.AQUA),
            UNINSTALL_FAILED = Phrase.create("AddonsOverview.uninstall.failed", "Could not uninstall **%addon%**", Colors.RED, Colors.YELLOW);

    private void InstalledAddonButton(Button button, InstalledAddon addon) {
        // An addon without a name in its addon.yml is shown by its file name.
        String name = addon.getName() == null ? addon.getAddonFile().getName() : addon.getName();

        button.material(XMaterial.CHEST_MINECART)
                .name(Animation.wave(name, mainColor, Colors.WHITE))
                .lore(INSTALLED_ADDON_LORE_VERSION.get().replace("%version%", String.valueOf(addon.getVersion())),
                        INSTALLED_ADDON_LORE_AUTHOR.get().replace("%author%", String.valueOf(addon.getAuthor())));

        // The depend line appears only when the addon declares a dependency.
        if (addon.getDepend() != null)
            button.appendLore(INSTALLED_ADDON_LORE_DEPEND.get().replace("%depend%", addon.getDepend()));

        // An addon that is not loaded is reported as missing its dependency; String.valueOf covers
        // a null depend here too.
        button.appendLore("", addon.isLoaded() ? INSTALLED_ADDON_LORE_LOADED.get()
                : INSTALLED_ADDON_LORE_NOT_LOADED.get().replace("%depend%", String.valueOf(addon.getDepend())));

        if (addon.isOutOfDate())
            button.appendLore(INSTALLED_ADDON_LORE_OUT_OF_DATE.get());

        button.appendLore("", INSTALLED_ADDON_LORE_CLICK.get());

        // The dialog title and the result messages use the same display name as the button,
        // including the file-name fallback.
        button.action(type -> new ConfirmationView(p, plugin, UNINSTALL_CONFIRM_TITLE.get().replace("%addon%", name)) {
            @Override
            public void choose(boolean confirmed) {
                // Deleting the file is all: the addon loader unloads the addon's elements when it
                // finds the file gone.
                if (confirmed)
                    p.sendMessage(plugin.getPrefix() + (addon.uninstall() ? UNINSTALL_DONE : UNINSTALL_FAILED).get().replace("%addon%", name));

                // Reopens the overview after either answer, so the list and buttons are built
                // again through getObjects.
                AddonsOverview.this.reopen();
            }
        });
    }

    private static final Phrase
            CLOUD_ONLINE_NAME = Phrase.create("AddonsOverview.cloud.online.name", "Addon Cloud: Online"),
            CLOUD_ONLINE_LORE = Phrase.create("AddonsOverview.cloud.online.lore", "**%amount%** addons can be downloaded", Colors.GRAY, Colors.WHITE),
            CLOUD_OFFLINE_NAME = Phrase.create("AddonsOverview.cloud.offline.name", "Addon Cloud: Offline"),
            CLOUD_OFFLINE_LORE = Phrase.create("AddonsOverview.cloud.offline.lore", "The cloud cannot be reached right now,", Colors.GRAY),
            CLOUD_OFFLINE_LORE_SECOND_LINE = Phrase.create("AddonsOverview.cloud.offline.lore.secondLine", "only installed addons are shown", Colors.GRAY);

    @Override
    protected void construct(Model model) {
        // Keeps the pageable layout from PageableGUI first, then places the status button in the
        // right option slot.
        super.construct(model);

        model.button(getRightOptionSlot(), this::CloudButton);
    }

    private void CloudButton(Button button) {
        AddonManager manager = plugin.getAddonManager();

        if (manager.isCloudOnline()) {
            button.material(XMaterial.EMERALD_BLOCK)
                    .name(Animation.wave(CLOUD_ONLINE_NAME.get(), Colors.GREEN, Colors.WHITE))
                    .lore(CLOUD_ONLINE_LORE.get().replace("%amount%", String.valueOf(manager.getCloudAddons().size())));
        } else {
            button.material(XMaterial.REDSTONE_BLOCK)
                    .name(Animation.wave(CLOUD_OFFLINE_NAME.get(), Colors.RED, Colors.WHITE))
                    .lore(CLOUD_OFFLINE_LORE.get(), CLOUD_OFFLINE_LORE_SECOND_LINE.get());
        }
    }
}
