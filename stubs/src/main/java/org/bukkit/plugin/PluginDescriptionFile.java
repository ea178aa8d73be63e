// Stand-in for the Bukkit/Spigot API (org.bukkit.plugin.PluginDescriptionFile): only the members this project calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/** The contents of a plugin.yml: name, version, main class, authors, dependencies, commands. */
public final class PluginDescriptionFile {

    private String name;
    private String main;
    private String version;
    private String description;
    private String website;
    private String prefix;
    private String apiVersion;
    private List<String> authors = new ArrayList<>();
    private List<String> depend = new ArrayList<>();
    private List<String> softDepend = new ArrayList<>();
    private List<String> loadBefore = new ArrayList<>();
    private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        this(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        } catch (YAMLException e) {
            throw new InvalidDescriptionException(e, "Invalid plugin.yml");
        }
        if (!(loaded instanceof Map)) {
            throw new InvalidDescriptionException("Invalid plugin.yml: not a map");
        }
        loadMap((Map<?, ?>) loaded);
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName.replace(' ', '_');
        this.version = pluginVersion;
        this.main = mainClass;
    }

    private void loadMap(Map<?, ?> map) throws InvalidDescriptionException {
        name = required(map, "name").replace(' ', '_');
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) {
            throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
        }
        version = required(map, "version");
        main = required(map, "main");
        if (main.startsWith("org.bukkit.")) {
            throw new InvalidDescriptionException("main may not be within the org.bukkit namespace");
        }
        description = optional(map, "description");
        website = optional(map, "website");
        prefix = optional(map, "prefix");
        apiVersion = optional(map, "api-version");
        if (map.get("author") != null) {
            authors.add(map.get("author").toString());
        }
        // Authors go through the same list() as dependencies, so spaces in an author name become
        // underscores. Bukkit keeps author names as written and replaces spaces only in
        // plugin-name lists such as depend.
        authors.addAll(list(map, "authors"));
        depend = list(map, "depend");
        softDepend = list(map, "softdepend");
        loadBefore = list(map, "loadbefore");
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> command = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> property : ((Map<?, ?>) entry.getValue()).entrySet()) {
                        command.put(property.getKey().toString(), property.getValue());
                    }
                }
                commands.put(entry.getKey().toString(), command);
            }
        }
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return value.toString();
    }

    private static String optional(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    private static List<String> list(Map<?, ?> map, String key) {
        List<String> result = new ArrayList<>();
        Object value = map.get(key);
        if (value instanceof Iterable) {
            for (Object element : (Iterable<?>) value) {
                result.add(element.toString().replace(' ', '_'));
            }
        } else if (value != null) {
            result.add(value.toString().replace(' ', '_'));
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public List<String> getAuthors() {
        return Collections.unmodifiableList(authors);
    }

    public List<String> getDepend() {
        return Collections.unmodifiableList(depend);
    }

    public List<String> getSoftDepend() {
        return Collections.unmodifiableList(softDepend);
    }

    public List<String> getLoadBefore() {
        return Collections.unmodifiableList(loadBefore);
    }

    public Map<String, Map<String, Object>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }

    /** "Name vVersion". */
    public String getFullName() {
        return name + " v" + version;
    }
}
