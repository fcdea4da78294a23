/*
 * Actions a role can let a trusted player take, each exposing through Flag2 a stored id,
 * permission strings and the message key used when access is refused.
 */
package me.selsarel.chestprotect.api.protection.flag;

import me.selsarel.chestprotect.core.api.protection.flag.Flag2;
import me.selsarel.chestprotect.core.api.protection.flag.FlagType;

/**
 * What a role lets a trusted player do with a protection; granted per role in roles.yml.
 */
public enum RoleFlag implements Flag2 {
    OPEN(0),
    HOPPER_TRANSFER(1);

    /**
     * Stored value, 0 for OPEN and 1 for HOPPER_TRANSFER, kept apart from ordinal().
     */
    private final int id;

    RoleFlag(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getBypassPermission() {
        return "chestprotect.admin.edit";
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public FlagType getType() {
        return FlagType.ROLE;
    }

    @Override
    public String getTogglePermission() {
        // E.g. HOPPER_TRANSFER gives "chestprotect.role.hopper_transfer".
        return "chestprotect.role." + name().toLowerCase();
    }

    @Override
    public String getMessageKey() {
        // Refusals use the "noaccess.untrusted" message, unlike the "noaccess.action" message that
        // ManagementFlag uses.
        return "noaccess.untrusted";
    }
}
