// Stand-in for the Bukkit API's PluginDescriptionFile: the fields of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final String description;
    private final List<String> authors = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> permissions = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Map<String, Object> map;
        try {
            map = (Map<String, Object>) new Yaml().load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException("plugin.yml is not valid YAML", e);
        }
        if (map == null || map.get("name") == null || map.get("main") == null || map.get("version") == null) {
            throw new InvalidDescriptionException("plugin.yml needs name, main and version", null);
        }
        name = map.get("name").toString();
        main = map.get("main").toString();
        version = map.get("version").toString();
        description = map.get("description") == null ? null : map.get("description").toString();
        if (map.get("author") != null) {
            authors.add(map.get("author").toString());
        }
        if (map.get("authors") instanceof List) {
            for (Object author : (List<Object>) map.get("authors")) {
                authors.add(author.toString());
            }
        }
        readSections(map.get("commands"), commands);
        readSections(map.get("permissions"), permissions);
    }

    @SuppressWarnings("unchecked")
    private static void readSections(Object value, Map<String, Map<String, Object>> into) {
        if (value instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                into.put(e.getKey().toString(), e.getValue() instanceof Map
                        ? (Map<String, Object>) e.getValue() : Collections.<String, Object>emptyMap());
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public Map<String, Map<String, Object>> getPermissions() {
        return permissions;
    }
}
