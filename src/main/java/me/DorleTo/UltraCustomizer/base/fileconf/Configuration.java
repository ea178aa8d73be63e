/*
 * String-keyed configuration with typed reads, writes, and an explicit save that persists the
 * changes.
 */
package me.DorleTo.UltraCustomizer.base.fileconf;

import java.util.Set;

public interface Configuration {

    Object get(String query);

    int getInt(String query);

    String getString(String query);

    boolean getBoolean(String query);

    Set<String> getKeys();

    boolean contains(String query);

    void set(String query, Object object);

    void save();

}
