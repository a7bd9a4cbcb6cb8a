package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: what a plugin.yml says. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) {
        this.yaml = new Yaml().load(in);
    }

    public String getName() {
        // A missing key gives the text "null" here; Bukkit rejects a plugin.yml lacking name,
        // version or main.
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    @SuppressWarnings("unchecked")
    Map<String, Map<String, Object>> section(String key) {
        Object value = yaml.get(key);
        return value instanceof Map ? (Map<String, Map<String, Object>>) value : Map.of();
    }

    boolean hasDependencies() {
        return yaml.get("depend") instanceof List || yaml.get("softdepend") instanceof List;
    }
}
