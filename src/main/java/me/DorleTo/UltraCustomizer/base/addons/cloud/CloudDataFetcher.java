package me.DorleTo.UltraCustomizer.base.addons.cloud;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.DorleTo.UltraCustomizer.dependencies.commons.io.IOUtils;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonElement;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;

/**
 * Reads the addon list of a cloud: getUrl() answers a JSON array of objects with "name", "version"
 * and "url" (the addon's file). The list is fetched on a background thread right away and then
 * every minute; isOnline() tells whether the last fetch succeeded. Only addons whose file has the
 * fetcher's file type are kept.
 */
public abstract class CloudDataFetcher {

    private static final long REFRESH_SECONDS = 60;

    private final ScheduledExecutorService executor;

    private volatile List<CloudAddon> addons = new ArrayList<>();
    private volatile boolean online;

    public CloudDataFetcher() {
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "AddonCloud");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(this::fetch, 0, REFRESH_SECONDS, TimeUnit.SECONDS);
    }

    public abstract String getUrl();

    public abstract CloudFileType getFileType();

    private void fetch() {
        try {
            String body = IOUtils.toString(new URL(getUrl()), StandardCharsets.UTF_8);
            List<CloudAddon> fetched = new ArrayList<>();

            for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
                JsonObject addon = element.getAsJsonObject();
                String url = addon.get("url").getAsString();

                if (url.endsWith("." + getFileType().getExtension()))
                    fetched.add(new CloudAddon(addon.get("name").getAsString(), addon.get("version").getAsString(), url));
            }

            addons = fetched;
            online = true;
        } catch (IOException | RuntimeException e) {
            online = false;
        }
    }

    public boolean isOnline() {
        return online;
    }

    public List<CloudAddon> getAddons() {
        return new ArrayList<>(addons);
    }

    public void onDisable() {
        executor.shutdownNow();
    }
}
