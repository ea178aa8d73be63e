/*
 * Stores each key's JSON state as one row of a table per storage, created at construction if it is
 * absent. Every call borrows a connection from the plug-in's MySQLManager and closes it through
 * try-with-resources. readAll selects all rows, write upserts one row, and delete removes one. SQL
 * errors are printed and not rethrown, so readAll then returns whatever rows it had gathered.
 */
package me.DorleTo.UltraCustomizer.base.storage.implementations;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.storage.StorageImplementation;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;

/**
 * Keeps each state as JSON in one row of the table {@code <plugin name>_<name>} (created if
 * missing), over the connections of the plug-in's MySQLManager.
 */
public class MySQL extends StorageImplementation {

    private final String table;

    public MySQL(TechPlugin<?> plugin, String name) {
        super(plugin, name);

        // The table name comes from the plug-in's own names, never from a value.
        this.table = "`" + plugin.getName() + "_" + name + "`";

        // The key is the primary key, which lets write's ON DUPLICATE KEY turn a second write of
        // the same key into an update. utf8mb4 lets states hold four-byte characters.
        update("CREATE TABLE IF NOT EXISTS " + table + " (`key` VARCHAR(100) NOT NULL PRIMARY KEY, `state` LONGTEXT NOT NULL) DEFAULT CHARSET=utf8mb4");
    }

    @Override
    public synchronized Map<String, JsonObject> readAll() {
        Map<String, JsonObject> states = new HashMap<>();

        try (Connection connection = plugin.getMySQLManager().getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT `key`, `state` FROM " + table);
             ResultSet result = statement.executeQuery()) {
            // Column 1 is the key and column 2 the JSON text, in the order of the SELECT.
            while (result.next())
                states.put(result.getString(1), JsonParser.parseString(result.getString(2)).getAsJsonObject());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return states;
    }

    @Override
    public synchronized void write(String key, JsonObject state) {
        // The state string is bound twice, once as the inserted value and once for the update
        // clause.
        update("INSERT INTO " + table + " (`key`, `state`) VALUES (?, ?) ON DUPLICATE KEY UPDATE `state` = ?", key, state.toString(), state.toString());
    }

    @Override
    public synchronized void delete(String key) {
        update("DELETE FROM " + table + " WHERE `key` = ?", key);
    }

    /**
     * Binds every value as a string to the placeholders in order and runs the statement on its own
     * connection.
     */
    private void update(String sql, String... values) {
        try (Connection connection = plugin.getMySQLManager().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            // JDBC parameters count from 1, so values[0] fills the first ?.
            for (int i = 0; i < values.length; i++)
                statement.setString(i + 1, values[i]);

            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
