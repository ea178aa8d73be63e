// Stand-in for the Bukkit/Spigot API (org.bukkit.entity.Entity): only the members this project calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {

    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    void setVelocity(Vector velocity);

    Vector getVelocity();

    boolean teleport(Location location);

    @Override
    Spigot spigot();

    /** Spigot's extension of an entity. */
    class Spigot extends CommandSender.Spigot {
    }
}
