// Stand-in for the Bukkit/Spigot API (org.bukkit.util.io): the serializable holder of a ConfigurationSerializable's map.
package org.bukkit.util.io;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

final class Wrapper implements Serializable {

    private static final long serialVersionUID = -986209235411767547L;

    final HashMap<String, Object> map;

    private Wrapper(Map<String, Object> map) {
        this.map = new HashMap<>(map);
    }

    static Wrapper newWrapper(ConfigurationSerializable obj) {
        return new Wrapper(ConfigurationSerialization.serializeObject(obj));
    }
}
