// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.world.World;

public final class Location {
    public final World world;
    public final int x, y, z;

    public Location(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
