// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.role;

import me.selsarel.lands.api.role.enums.RoleType;

/**
 * Only three fixed roles here, whereas Lands lets each land define its own roles.
 */
public final class Role {
    public static final Role OWNER = new Role(RoleType.OWNER);
    public static final Role MEMBER = new Role(RoleType.NORMAL);
    public static final Role VISITOR = new Role(RoleType.VISITOR);

    private final RoleType type;

    private Role(RoleType type) {
        this.type = type;
    }

    public RoleType getType() {
        return type;
    }

    public boolean isVisitorRole() {
        return type == RoleType.VISITOR;
    }
}
