// Stand-in for the Minecraft server API (no registry serves a server): the contents of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.Reader;
import java.util.*;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final Map<?, ?> data;

    public PluginDescriptionFile(InputStream stream) { this((Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(stream)); }
    public PluginDescriptionFile(Reader reader) { this((Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(reader)); }

    public PluginDescriptionFile(String name, String version, String main) {
        this(Map.of("name", name, "version", version, "main", main));
    }

    private PluginDescriptionFile(Map<?, ?> data) {
        // Bukkit throws the checked InvalidDescriptionException here and also rejects names with
        // characters other than letters, digits, spaces, underscores, periods and hyphens.
        if (data == null || data.get("name") == null || data.get("main") == null) throw new IllegalArgumentException("plugin.yml needs name and main");
        this.data = data;
    }

    private String str(String key) { return data.get(key) == null ? null : String.valueOf(data.get(key)); }

    private List<String> list(String key) {
        Object v = data.get(key);
        List<String> out = new ArrayList<>();
        if (v instanceof List<?> l) l.forEach(o -> out.add(String.valueOf(o)));
        else if (v != null) out.add(String.valueOf(v));
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> maps(String key) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (data.get(key) instanceof Map<?, ?> m) m.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> vm ? (Map<String, Object>) vm : new LinkedHashMap<>()));
        return out;
    }

    public String getName() { return str("name"); }
    public String getMain() { return str("main"); }
    /**
     * A missing version gives an empty string here, while Bukkit rejects a plugin.yml that has no
     * version.
     */
    public String getVersion() { return str("version") == null ? "" : str("version"); }
    public String getDescription() { return str("description"); }
    public String getFullName() { return getName() + " v" + getVersion(); }
    public String getPrefix() { return str("prefix"); }
    public Map<String, Map<String, Object>> getCommands() { return maps("commands"); }
    public List<Permission> getPermissions() {
        List<Permission> out = new ArrayList<>();
        maps("permissions").forEach((node, props) -> {
            Map<String, Boolean> children = new LinkedHashMap<>();
            if (props.get("children") instanceof Map<?, ?> m) m.forEach((k, v) -> children.put(String.valueOf(k), Boolean.TRUE.equals(v)));
            else if (props.get("children") instanceof List<?> l) l.forEach(k -> children.put(String.valueOf(k), true));
            Object def = props.get("default");
            // An unknown default value gives null here, so Permission falls back to OP, while
            // Bukkit throws.
            out.add(new Permission(node, (String) props.get("description"), def == null ? null : PermissionDefault.getByName(String.valueOf(def)), children));
        });
        return out;
    }
}
