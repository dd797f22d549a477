/** Stand-in for the Bukkit API (no registry serves it): what plugin.yml says of a plug-in. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final List<String> softDepend = new ArrayList<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(stream);
        // Bukkit also requires a version and throws InvalidDescriptionException; here a missing
        // version passes and is stored as the text "null".
        if (map == null || map.get("name") == null || map.get("main") == null)
            throw new IllegalArgumentException("plugin.yml needs a name and a main class");
        name = map.get("name").toString();
        version = String.valueOf(map.get("version"));
        main = map.get("main").toString();
        Object cmds = map.get("commands");
        if (cmds instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) cmds).entrySet()) {
                Object value = entry.getValue();
                commands.put(entry.getKey(), value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>());
            }
        }
        Object soft = map.get("softdepend");
        if (soft instanceof List) for (Object o : (List<Object>) soft) softDepend.add(o.toString());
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

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }
}
