// Stand-in for the Minecraft server's permission system: plugin.yml defaults and children, op, and set nodes.
package stub.server;

import java.util.*;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.permissions.PermissionDefault;

public class StubPermissions {
    private final Map<String, PermissionDefault> defaults = new HashMap<>();
    private final Map<String, Map<String, Boolean>> children = new HashMap<>();

    void register(List<Permission> permissions) {
        for (Permission p : permissions) {
            String key = p.getName().toLowerCase(Locale.ROOT);
            defaults.put(key, p.getDefault());
            Map<String, Boolean> kids = new LinkedHashMap<>();
            p.getChildren().forEach((k, v) -> kids.put(k.toLowerCase(Locale.ROOT), v));
            children.put(key, kids);
        }
    }

    private boolean defaultValue(String node, boolean op) { return defaults.getOrDefault(node, PermissionDefault.OP).getValue(op); }

    private void expand(Map<String, Boolean> out, String node, boolean value, int depth) {
        out.put(node, value);
        if (depth < 20) children.getOrDefault(node, Map.of()).forEach((k, v) -> expand(out, k, v == value, depth + 1));
    }

    /** Effective nodes: registered permissions whose default applies, then the explicitly set nodes (with their children). */
    public Map<String, Boolean> effective(Map<String, Boolean> set, boolean op) {
        Map<String, Boolean> out = new LinkedHashMap<>();
        defaults.keySet().forEach(node -> { if (defaultValue(node, op)) expand(out, node, true, 0); });
        set.forEach((node, value) -> expand(out, node.toLowerCase(Locale.ROOT), value, 0));
        return out;
    }

    public boolean has(Map<String, Boolean> set, boolean op, String node) {
        Boolean value = effective(set, op).get(node.toLowerCase(Locale.ROOT));
        return value != null ? value : defaultValue(node.toLowerCase(Locale.ROOT), op);
    }

    public Set<PermissionAttachmentInfo> infos(Map<String, Boolean> set, boolean op) {
        Set<PermissionAttachmentInfo> out = new LinkedHashSet<>();
        effective(set, op).forEach((k, v) -> out.add(new PermissionAttachmentInfo(k, v)));
        return out;
    }
}
