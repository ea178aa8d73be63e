/*
 * Stores each key's JSON state as a separate file in a folder named after the storage, under the
 * plug-in folder. readAll lists the .json files and parses them, write overwrites one file, and
 * delete removes one. The three public methods synchronize on the instance, so calls on one
 * storage don't interleave.
 */
package me.DorleTo.UltraCustomizer.base.storage.implementations;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.storage.StorageImplementation;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;

/**
 * Keeps each state as UTF-8 JSON in its own file, {@code <plugin folder>/<name>/<key>.json}.
 */
public class LocalFile extends StorageImplementation {

    private static final String SUFFIX = ".json";

    private final File folder;

    public LocalFile(TechPlugin<?> plugin, String name) {
        super(plugin, name);

        this.folder = new File(plugin.getPluginFolder(), name);
        this.folder.mkdirs();
    }

    @Override
    public synchronized Map<String, JsonObject> readAll() {
        Map<String, JsonObject> states = new HashMap<>();
        File[] files = folder.listFiles((dir, fileName) -> fileName.endsWith(SUFFIX));

        if (files == null)
            return states;

        for (File file : files) {
            // Strips the suffix, so "abc.json" gives the key "abc".
            String key = file.getName().substring(0, file.getName().length() - SUFFIX.length());

            try {
                states.put(key, JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (IOException e) {
                // A file that cannot be read is printed and left out, and the other files still
                // load.
                e.printStackTrace();
            }
        }

        return states;
    }

    @Override
    public synchronized void write(String key, JsonObject state) {
        try {
            // Makes the folder again in case it was removed after construction.
            folder.mkdirs();
            Files.writeString(file(key).toPath(), state.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void delete(String key) {
        // The boolean result is ignored, so deleting a key with no file does nothing.
        file(key).delete();
    }

    private File file(String key) {
        return new File(folder, key + SUFFIX);
    }

}
