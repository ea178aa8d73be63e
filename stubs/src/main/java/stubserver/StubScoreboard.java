// Part of the stand-in server (not the real Minecraft server): the main scoreboard's teams.
package stubserver;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/** Teams by name; an entry (a player name) is in at most one team. */
final class StubScoreboard implements Scoreboard {

    private final Map<String, Team> teams = new ConcurrentHashMap<>();

    @Override
    public Team getEntryTeam(String entry) {
        return teams.values().stream().filter(team -> team.hasEntry(entry)).findFirst().orElse(null);
    }

    @Override
    public Team getTeam(String teamName) {
        return teams.get(teamName);
    }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new StubTeam(name);
        teams.put(name, team);
        return team;
    }

    @Override
    public Set<Team> getTeams() {
        return Set.copyOf(teams.values());
    }

    private final class StubTeam implements Team {

        private final String name;
        private final Set<String> entries = ConcurrentHashMap.newKeySet();
        private String prefix = "";
        private String suffix = "";

        StubTeam(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getPrefix() {
            return prefix;
        }

        @Override
        public void setPrefix(String prefix) {
            // Any value is stored, null included; the real team throws IllegalArgumentException
            // for a null prefix.
            this.prefix = prefix;
        }

        @Override
        public String getSuffix() {
            return suffix;
        }

        @Override
        public void setSuffix(String suffix) {
            // Null is stored here too, where the real team rejects a null suffix.
            this.suffix = suffix;
        }

        @Override
        public void addEntry(String entry) {
            teams.values().forEach(team -> team.removeEntry(entry));
            entries.add(entry);
        }

        @Override
        public boolean removeEntry(String entry) {
            return entries.remove(entry);
        }

        @Override
        public boolean hasEntry(String entry) {
            return entries.contains(entry);
        }

        @Override
        public Set<String> getEntries() {
            return Set.copyOf(entries);
        }
    }
}
