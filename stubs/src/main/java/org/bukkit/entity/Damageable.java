// Stand-in for the Bukkit/Spigot API (org.bukkit.entity.Damageable): only the members this project calls.
package org.bukkit.entity;

public interface Damageable extends Entity {

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();
}
