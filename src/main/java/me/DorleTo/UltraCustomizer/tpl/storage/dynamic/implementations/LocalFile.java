/*
 * Stores entries in a YAML file, one top-level key per entry, with the JSON text Base64-encoded as
 * its value. init must run before any other call: it loads the file and keeps the callback. Each
 * save or delete then writes the whole file back and runs that callback. Every access locks on the
 * loaded configuration, so reads and writes never interleave.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.dynamic.implementations;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;
import me.DorleTo.UltraCustomizer.tpl.storage.dynamic.StorageImplementation;

import org.apache.commons.codec.binary.Base64;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LocalFile implements StorageImplementation {

    private File file;
    private Runnable callback;
    private FileConfiguration cfg;

    public LocalFile(File file) {
        this.file = file;
    }

    public LocalFile(String fileName, SpigotTechPlugin plugin) {
        // The file sits directly inside the plugin folder under the given name.
        this.file = new File(plugin.getPluginFolder().getAbsolutePath() + "/" + fileName);
    }


    @Override
    public void init(Runnable callback) {
        this.callback = callback;

        this.cfg = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public void deleteByKey (String key) {
        synchronized (cfg){
            cfg.set(key, null);

            try {
                // A failed write is only printed: the in-memory configuration keeps the change and
                // the callback still runs.
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

            callback.run();
        }
    }

    @Override
    public void save(String key, JsonObject object) {
        synchronized (cfg){
            cfg.set(key, Base64.encodeBase64String(object.toString().getBytes(Charset.forName("UTF-8"))));

            try {
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

            callback.run();
        }
    }

    @Override
    public HashMap<String, JsonObject> get() {
        synchronized (cfg) {
            HashMap<String, JsonObject> map = new HashMap<>();
            JsonParser parser = new JsonParser();
            for (String key : cfg.getKeys(false)){
                String string = cfg.getString(key);

                // Older entries may still be stored as plain JSON
                if(Base64.isBase64(string)){
                    string = new String(Base64.decodeBase64(string), Charset.forName("UTF-8"));
                }

                // A value that parses to anything other than a JSON object makes this cast throw
                // ClassCastException.
                map.put(key, (JsonObject) parser.parse(string));
            }
            return map;
        }
    }
}
