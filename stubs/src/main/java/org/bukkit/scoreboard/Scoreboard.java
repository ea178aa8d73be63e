// Stand-in for the Bukkit/Spigot API (org.bukkit.scoreboard.Scoreboard): only the members this project calls.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {

    Team getEntryTeam(String entry);

    Team getTeam(String teamName);

    Team registerNewTeam(String name);

    Set<Team> getTeams();
}
