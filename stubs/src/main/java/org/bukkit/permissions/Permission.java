// Stand-in for the Minecraft server API (no registry serves a server): a permission declared in a plugin.yml.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class Permission {
    private final String name, description;
    private final PermissionDefault defaultValue;
    private final Map<String, Boolean> children;

    /**
     * Unlike Bukkit, whose constructor also recalculates permissibles, this stub only stores the
     * given values.
     */
    public Permission(String name, String description, PermissionDefault defaultValue, Map<String, Boolean> children) {
        this.name = name;
        this.description = description == null ? "" : description;
        this.defaultValue = defaultValue == null ? PermissionDefault.OP : defaultValue;
        this.children = new LinkedHashMap<>(children == null ? Map.of() : children);
    }

    public Permission(String name) { this(name, null, null, null); }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public PermissionDefault getDefault() { return defaultValue; }
    public Map<String, Boolean> getChildren() { return children; }
}
