/*
 * Implements Configuration on a Bukkit YamlConfiguration that is loaded once from a file. All
 * reads and set calls work on that in-memory copy. Only save writes it back to the same file.
 */
package me.DorleTo.UltraCustomizer.base.fileconf.impl;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import me.DorleTo.UltraCustomizer.base.fileconf.Configuration;

import org.bukkit.configuration.file.YamlConfiguration;

public class SpigotFileConfiguration implements Configuration {

    private File file;
    private YamlConfiguration cfg;

    public SpigotFileConfiguration(File file) {
        this.file = file;
        // A missing file yields an empty configuration rather than an exception.
        this.cfg = YamlConfiguration.loadConfiguration(file);
    }


    @Override
    public Object get(String query) {
        return this.cfg.get(query);
    }

    @Override
    public int getInt(String query) {
        return this.cfg.getInt(query);
    }

    @Override
    public String getString(String query) {
        return this.cfg.getString(query);
    }


    public boolean getBoolean(String query) {
        return this.cfg.getBoolean(query);
    }

    @Override
    public Set<String> getKeys() {
        // Deep key listing: a nested entry under "a" shows up as both "a" and "a.b".
        return this.cfg.getKeys(true);
    }

    @Override
    public boolean contains(String query){
        return this.cfg.contains(query);
    }

    public void set(String query, Object object){
        this.cfg.set(query,object);
    }

    @Override
    public void save() {
        try {
            this.cfg.save(file);
        } catch (IOException e) {
            // On failure the stack trace is printed, and the changes stay only in memory.
            e.printStackTrace();
        }
    }
}
