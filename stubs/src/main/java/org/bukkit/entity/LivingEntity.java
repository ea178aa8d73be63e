// Stand-in for the Bukkit/Spigot API (org.bukkit.entity.LivingEntity): only the members this project calls.
package org.bukkit.entity;

public interface LivingEntity extends Damageable {
}
