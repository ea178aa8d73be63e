// Stand-in for the Bukkit/Spigot API (org.bukkit.Keyed): only the members this project calls.
package org.bukkit;

public interface Keyed {

    NamespacedKey getKey();
}
