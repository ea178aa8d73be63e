/*
 * Keeps all stored objects in one YAML file, each under its key as Base64 of the object's UTF-8
 * JSON text. The file is loaded into memory once at construction. Each write changes that copy and
 * then saves the whole file. A read decodes every top-level entry. Every operation locks the
 * in-memory configuration, so calls from several threads run one at a time, and each callback runs
 * on the calling thread before the method returns.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.implementations;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.dependencies.commons.codec.binary.Base64;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;
import me.DorleTo.UltraCustomizer.tpl.storage.ReadCallback;
import me.DorleTo.UltraCustomizer.tpl.storage.StorageImplementation;
import me.DorleTo.UltraCustomizer.tpl.storage.WriteCallback;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LocalFile implements StorageImplementation {

    private File file;
    private FileConfiguration cfg;

    public LocalFile(File file) {
        this.file = file;
        this.cfg = YamlConfiguration.loadConfiguration(file);
    }

    public LocalFile(TechPlugin techPlugin, String path) {
        // Resolves path inside the plugin's folder, so "data.yml" becomes that folder followed by
        // "/data.yml".
        this.file = new File(techPlugin.getPluginFolder().getAbsolutePath() + "/" + path);
        this.cfg = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public void destroy(String key, WriteCallback callback) {
        synchronized (cfg) {
            // Setting a key to null removes that entry from the configuration before the save.
            cfg.set(key, null);

            try {

                cfg.save(file);
                callback.onSuccess();
            } catch (IOException e) {
                callback.onFailure(e);
            }
        }
    }

    @Override
    public void create(String key, JsonObject data, WriteCallback callback) {
        // Creating and updating are both a plain overwrite of the key.
        update(key, data, callback);
    }

    @Override
    public void update(String key, JsonObject data, WriteCallback callback) {
        synchronized (cfg) {
            cfg.set(key, Base64.encodeBase64String(data.toString().getBytes(Charset.forName("UTF-8"))));

            try {

                cfg.save(file);
                callback.onSuccess();
            } catch (IOException e) {
                callback.onFailure(e);
            }
        }
    }

    @Override
    public void read(String uuid, ReadCallback callback) {
        synchronized (cfg) {
            HashMap<String, JsonObject> data = new HashMap<>();
            JsonParser jsonParser = new JsonParser();

            // Returns all top-level entries whatever uuid is passed; false keeps nested keys out
            // of the loop.
            for (String key : cfg.getKeys(false)) {
                String str = cfg.getString(key);

                // Older entries may be stored as plain JSON rather than Base64
                if (Base64.isBase64(str))
                    str = new String(Base64.decodeBase64(str), Charset.forName("UTF-8"));

                // A value that parses to anything other than a JSON object makes this cast throw,
                // and the callback is then not called.
                data.put(key, (JsonObject) jsonParser.parse(str));
            }

            callback.onSuccess(data);
        }
    }

}
