// Stand-in for the UltraRegions plug-in API (me.DorleTo.UltraRegions.UltraRegions): only the members this project calls.
package me.DorleTo.UltraRegions;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import me.DorleTo.UltraRegions.selection.XYZ;
import me.DorleTo.UltraRegions.storage.ManagedWorld;

import org.bukkit.World;

/** Named regions per world, in memory. */
public class UltraRegions {

    private static final Api API = new Api();

    public static Api getAPI() {
        return API;
    }

    public static class Api {

        private final Worlds worlds = new Worlds();

        public Worlds getWorlds() {
            return worlds;
        }
    }

    public static class Worlds {

        private final Map<String, ManagedWorld> worlds = new ConcurrentHashMap<>();

        /** The regions of this world (by its name), if any were defined in it. */
        public Optional<ManagedWorld> find(World world) {
            return Optional.ofNullable(worlds.get(world.getName()));
        }

        /**
         * Stand-in only (tests and the stand-in server use it): adds the block box between two
         * corners, both included, to the named region of the named world, creating both as needed.
         */
        public void defineRegion(String worldName, String regionName, XYZ corner1, XYZ corner2) {
            worlds.computeIfAbsent(worldName, name -> new ManagedWorld()).defineRegion(regionName, corner1, corner2);
        }
    }
}
