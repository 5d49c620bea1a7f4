// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The name, version, main class and commands of a plug-in, as its plugin.yml gives them. */
public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    public PluginDescriptionFile(String name, String version, String main) {
        this(name, version, main, Collections.emptyMap());
    }

    private PluginDescriptionFile(String name, String version, String main, Map<String, Map<String, Object>> commands) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = commands;
    }

    /** Reads a plugin.yml. */
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml().load(stream);
        if (!(loaded instanceof Map)) {
            // Bukkit throws InvalidDescriptionException here instead.
            throw new IllegalArgumentException("plugin.yml is not a map");
        }
        Map<String, Object> map = (Map<String, Object>) loaded;
        // A missing key becomes the text "null"; Bukkit rejects a plugin.yml that lacks name,
        // version or main.
        this.name = String.valueOf(map.get("name"));
        this.version = String.valueOf(map.get("version"));
        this.main = String.valueOf(map.get("main"));
        Map<String, Map<String, Object>> cmds = new LinkedHashMap<>();
        Object declared = map.get("commands");
        if (declared instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) declared).entrySet()) {
                cmds.put(e.getKey(), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : Collections.emptyMap());
            }
        }
        this.commands = Collections.unmodifiableMap(cmds);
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

    /** Declared commands by name, each with its plugin.yml settings. */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
