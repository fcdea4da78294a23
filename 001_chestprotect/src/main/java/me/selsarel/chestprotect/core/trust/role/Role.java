/*
 * Fixed set of trust roles, each with a storage level from OWNER 0 to VISITOR 3 and a ranking
 * priority from OWNER 100 down to VISITOR 0. Each role carries mutable sets of allowed Protection2
 * and Flag2 values plus a display name, all replaced through setters after class load, so access
 * checks read whatever was configured last. Levels map back to roles through a static map built
 * once the constants exist.
 */
package me.selsarel.chestprotect.core.trust.role;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.selsarel.chestprotect.core.api.protection.flag.Flag2;
import me.selsarel.chestprotect.core.api.protection.flag.Protection2;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public enum Role {
    OWNER(0, 100),
    ADMIN(1, 99),
    MEMBER(2, 98),
    VISITOR(3, 0);

    private static final Map BY_LEVEL = new HashMap();

    static {
        // Filled after the constants are created so fromLevel, getNext and getPrevious can turn a
        // level back into its role.
        Role[] values = values();

        for (Role role : values) {
            BY_LEVEL.put(role.level, role);
        }
    }

    private final int level;
    private final int priority;
    private Set allowedRoles = new HashSet<>();
    private Set flags = new HashSet<>();
    private String displayName;
    private String strippedName;

    Role(int level, int priority) {
        this.level = level;
        this.priority = priority;
        this.displayName = this.toString();
        this.strippedName = this.displayName;
    }

    /**
     * Unknown levels fall back to MEMBER; for example, fromLevel(7) returns MEMBER.
     */
    public static Role fromLevel(int level) {
        return (Role) BY_LEVEL.getOrDefault(level, MEMBER);
    }

    public void addAllowedRole(Protection2 role) {
        allowedRoles.add(role);
    }

    public void addFlag(Flag2 flag) {
        flags.add(flag);
    }

    public boolean hasAccess(Player player, Protection2 role) {
        return isAllowedRole(role) || player.hasPermission(role.getBypassPermission());
    }

    public boolean hasFlagAccess(Player player, Flag2 flag) {
        return containsFlag(flag) || player.hasPermission(flag.getBypassPermission());
    }

    /**
     * Steps one level toward VISITOR but never returns it: OWNER gives ADMIN, MEMBER gives null,
     * and VISITOR gives null because level 4 has no entry.
     */
    public Role getNext() {
        Role next = (Role) BY_LEVEL.get(getLevel() + 1);
        return next != VISITOR ? next : null;
    }

    /**
     * Public level of the role
     *
     * @return level of the role
     */
    public int getLevel() {
        return level;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Spaces are removed before storing, and the stripped copy also drops color codes; for
     * example, "Co Owner" is stored as "CoOwner".
     */
    public void setDisplayName(String displayName) {
        displayName = displayName.replace(" ", "");
        this.displayName = displayName;
        this.strippedName = ChatColor.stripColor(displayName);
    }

    public String getStrippedName() {
        return strippedName;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Mirror of getNext: VISITOR gives MEMBER, ADMIN gives null because OWNER is excluded, and
     * OWNER gives null because level -1 has no entry.
     */
    public Role getPrevious() {
        Role previous = (Role) BY_LEVEL.get(getLevel() - 1);
        return previous != OWNER ? previous : null;
    }

    public boolean isAllowedRole(Protection2 role) {
        return allowedRoles.contains(role);
    }

    public boolean containsFlag(Flag2 flag) {
        return flags.contains(flag);
    }

    /**
     * Keeps the passed set itself, so later changes to it are seen by this role's checks.
     */
    public void setAllowedRoles(Set allowedRoles) {
        this.allowedRoles = allowedRoles;
    }

    public void setFlags(Set flags) {
        this.flags = flags;
    }
}
