/*
 * Stores JSON objects in one YAML file, one top-level key per object, each value being the Base64
 * of the object's UTF-8 JSON text. Every write changes the configuration in memory, saves the
 * whole file, and then passes success or the IOException to the callback. The file is loaded only
 * in the constructors, so later outside edits are not seen. read decodes every top-level entry and
 * hands the whole map to the callback.
 */
package me.DorleTo.UltraCustomizer;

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

public class CustomLocalFile implements StorageImplementation {

	private File file;
	private FileConfiguration cfg;

	public CustomLocalFile(File file){
		this.file = file;
		this.cfg = YamlConfiguration.loadConfiguration(file);
	}

	public CustomLocalFile(TechPlugin instance, String name){
		this.file = new File(instance.getPluginFolder().getAbsolutePath() + "/" + name);
		this.cfg = YamlConfiguration.loadConfiguration(file);
	}

	@Override
	public void destroy(String key, WriteCallback callback) {
		// Setting null removes the key, so the save that follows writes the file without it.
		cfg.set(key, null);

		try{
			cfg.save(file);
			callback.onSuccess();
		}catch (IOException e) {
			callback.onFailure(e);
		}
	}

	@Override
	public void create(String key, JsonObject object, WriteCallback callback) {
		update(key, object, callback);
	}

	@Override
	public void update(String key, JsonObject object, WriteCallback writeCallback) {
		// For example, the empty object "{}" is stored as "e30=".
		cfg.set(key, Base64.encodeBase64String(object.toString().getBytes(Charset.forName("UTF-8"))));

		try{
			cfg.save(file);
			writeCallback.onSuccess();
		}catch (IOException e) {
			writeCallback.onFailure(e);
		}
	}

	@Override
	public void read(String key, ReadCallback callback) {
		HashMap<String, JsonObject> items = new HashMap<>();

		JsonParser parser = new JsonParser();

		// Only top-level keys are read; the key argument is ignored, so every stored entry is
		// returned.
		for(String k : cfg.getKeys(false)){
			String content = cfg.getString(k);

			// entries are stored Base64-encoded, but plain JSON is accepted as well
			if(Base64.isBase64(content))
				content = new String(Base64.decodeBase64(content), Charset.forName("UTF-8"));

			items.put(k, (JsonObject) parser.parse(content));
		}

		// The callback runs on the caller's thread, after all entries are parsed.
		callback.onSuccess(items);
	}

}
