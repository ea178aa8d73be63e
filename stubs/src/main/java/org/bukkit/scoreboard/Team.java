// Stand-in for the Bukkit/Spigot API (org.bukkit.scoreboard.Team): only the members this project calls.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Team {

    String getName();

    String getPrefix();

    void setPrefix(String prefix);

    String getSuffix();

    void setSuffix(String suffix);

    void addEntry(String entry);

    boolean removeEntry(String entry);

    boolean hasEntry(String entry);

    Set<String> getEntries();
}
