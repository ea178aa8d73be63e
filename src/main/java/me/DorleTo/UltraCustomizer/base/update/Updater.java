package me.DorleTo.UltraCustomizer.base.update;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.update.responses.CreateUpdateRequestResponse;
import me.DorleTo.UltraCustomizer.base.update.responses.IsUpToDateResponse;
import me.DorleTo.UltraCustomizer.base.update.view.RestartView;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

/**
 * The in-game updater. check asks the update server at url whether the running version is the
 * newest. If it is not, the player is offered the newest version; taking it downloads the jar over
 * the plugin's jar, tells the other servers of the network and opens the RestartView. In every
 * other case (updater switched off, server unreachable, up to date, offer declined, download
 * failed) onDone runs on the main thread.
 */
public class Updater {

    private static final Phrase OFFER_TITLE = Phrase.create("updater.offer.title", "Update to %version%?");
    private static final Phrase DOWNLOADING = Phrase.create("updater.downloading", "Downloading version **%version%**...", Colors.GRAY, Colors.GREEN);
    private static final Phrase FAILED = Phrase.create("updater.failed", "The update **failed**, see the console", Colors.GRAY, Colors.RED);

    /**
     * @param force checks even when the in-game updater is switched off
     */
    public static void check(SpigotTechPlugin plugin, Player player, String url, boolean force, Runnable onDone) {
        if (!force && !plugin.getAppearanceRegistry().isUpdaterEnabled()) {
            onDone.run();
            return;
        }

        plugin.getScheduler().runAsync(() -> {
            UpdateServer updateServer = new UpdateServer(url);
            IsUpToDateResponse response = updateServer.isUpToDate(plugin.getName(), plugin.getVersion());
            updateServer.destroy();

            plugin.getScheduler().run(() -> {
                if (!response.isSuccessFull() || response.isUpToDate())
                    onDone.run();
                else
                    offer(plugin, player, url, response.getLatestVersion(), onDone);
            });
        });
    }

    private static void offer(SpigotTechPlugin plugin, Player player, String url, String version, Runnable onDone) {
        new ConfirmationView(player, plugin, OFFER_TITLE.get().replace("%version%", version)) {
            @Override
            public void choose(boolean confirmed) {
                if (!confirmed) {
                    onDone.run();
                    return;
                }

                p.closeInventory();
                p.sendMessage(plugin.getPrefix() + DOWNLOADING.get().replace("%version%", version));
                plugin.getScheduler().runAsync(() -> update(plugin, player, url, version, onDone));
            }
        };
    }

    private static void update(SpigotTechPlugin plugin, Player player, String url, String version, Runnable onDone) {
        UpdateServer updateServer = new UpdateServer(url);
        CreateUpdateRequestResponse request = updateServer.createUpdateRequest(plugin.getName(), version);

        if (request.getStatusCode() != 200)
            plugin.log("Update request failed (" + request.getStatusCode() + "): " + request.getMessage());

        boolean downloaded = request.getStatusCode() == 200 && updateServer.downloadJar(plugin, request.getUpdateToken());
        updateServer.destroy();

        plugin.getScheduler().run(() -> {
            if (downloaded) {
                plugin.getUpdateAgent().sendUpdateRequestToBungeeCord(new UpdateRequest(request.getUpdateToken()), version);
                new RestartView(player, plugin);
            } else {
                player.sendMessage(plugin.getPrefix() + FAILED.get());
                onDone.run();
            }
        });
    }
}
