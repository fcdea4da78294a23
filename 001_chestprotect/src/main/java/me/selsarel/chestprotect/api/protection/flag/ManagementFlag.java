/*
 * Management rights a role can hold, each exposing through Protection2 a stored id, permission
 * strings and the message key used when access is refused. All the permission strings are fixed
 * text or built from the constant's name.
 */
package me.selsarel.chestprotect.api.protection.flag;

import me.selsarel.chestprotect.core.api.protection.flag.FlagType;
import me.selsarel.chestprotect.core.api.protection.flag.Protection2;

/**
 * What a role lets a trusted player change on a protection; granted per role in roles.yml.
 */
public enum ManagementFlag implements Protection2 {
    UNLOCK(0),
    PLAYER_TRUST(1),
    PLAYER_UNTRUST(2),
    PLAYER_SETROLE(3),
    EDIT_FLAGS(4);

    /**
     * Numbers 0 to 4 in declaration order; it is a separate value, not ordinal().
     */
    private final int id;

    ManagementFlag(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getBypassPermission() {
        // Every constant returns the same bypass permission.
        return "chestprotect.admin.edit";
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public FlagType getType() {
        return FlagType.MANAGEMENT;
    }

    @Override
    public String getTogglePermission() {
        // Built from the lower-cased constant name, e.g. PLAYER_SETROLE gives
        // "chestprotect.management.player_setrole".
        return "chestprotect.management." + name().toLowerCase();
    }

    @Override
    public String getMessageKey() {
        // Every management flag shares the "noaccess.action" refusal message.
        return "noaccess.action";
    }
}
