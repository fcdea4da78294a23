// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.flags.type;

import me.selsarel.lands.api.flags.enums.FlagTarget;
import me.selsarel.lands.api.flags.enums.RoleFlagCategory;

public final class Flags {
    public static final RoleFlag BLOCK_BREAK = builtIn("block_break");
    public static final RoleFlag BLOCK_PLACE = builtIn("block_place");
    public static final RoleFlag INTERACT_GENERAL = builtIn("interact_general");
    public static final RoleFlag INTERACT_CONTAINER = builtIn("interact_container");
    public static final RoleFlag ITEM_PICKUP = builtIn("item_pickup");

    private static RoleFlag builtIn(String name) {
        RoleFlag flag = new RoleFlag(name, FlagTarget.PLAYER, RoleFlagCategory.ACTION);
        RoleFlag.REGISTERED.put(name, flag);
        return flag;
    }

    private Flags() {
    }
}
