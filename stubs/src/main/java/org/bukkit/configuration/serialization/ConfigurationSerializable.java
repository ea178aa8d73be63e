// Stand-in for the Bukkit/Spigot API (org.bukkit.configuration.serialization.ConfigurationSerializable): only the members this project calls.
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object that can be written to a configuration as a map. Implementations also offer a static
 * {@code deserialize(Map)} or {@code valueOf(Map)} method, or a constructor taking the map.
 */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
