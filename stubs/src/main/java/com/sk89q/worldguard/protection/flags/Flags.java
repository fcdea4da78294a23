// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.flags;

public final class Flags {
    public static final StateFlag BLOCK_BREAK = new StateFlag("block-break", true, true);
    public static final StateFlag BLOCK_PLACE = new StateFlag("block-place", true, true);
    public static final StateFlag INTERACT = new StateFlag("interact", true, true);
    public static final StateFlag ITEM_PICKUP = new StateFlag("item-pickup", true, false);

    private Flags() {
    }
}
