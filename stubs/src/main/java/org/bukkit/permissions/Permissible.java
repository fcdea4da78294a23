// Stand-in for the Minecraft server API (no registry serves a server): something that holds permissions (entities: none but op).
package org.bukkit.permissions;

import java.util.Set;

public interface Permissible extends ServerOperator {
    /**
     * Only op status counts here, while Bukkit also weighs permission defaults and attachments.
     */
    default boolean hasPermission(String name) { return isOp(); }
    default boolean isPermissionSet(String name) { return false; }
    default Set<PermissionAttachmentInfo> getEffectivePermissions() { return Set.of(); }
}
