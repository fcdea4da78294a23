// Stand-in for the Minecraft server API (no registry serves a server): who has a permission by default.
package org.bukkit.permissions;

import java.util.Locale;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    public boolean getValue(boolean op) {
        return switch (this) {
            case TRUE -> true;
            case FALSE -> false;
            case OP -> op;
            case NOT_OP -> !op;
        };
    }

    /** Parses a plugin.yml "default:" value (true, false, op, notop, not op, ...); null if unknown. */
    public static PermissionDefault getByName(String name) {
        return switch (name.toLowerCase(Locale.ROOT).replaceAll("[^a-z!]", "")) {
            case "true", "t" -> TRUE;
            case "false", "f" -> FALSE;
            case "op", "isop", "operator", "isoperator", "admin", "isadmin" -> OP;
            case "!op", "notop", "!operator", "notoperator", "!admin", "notadmin" -> NOT_OP;
            default -> null;
        };
    }
}
