// Stand-in for PlotSquared (no registry serves it in a usable form here): only the members the plug-in calls.
package com.plotsquared.core.location;

import com.sk89q.worldedit.math.BlockVector3;

public final class Location {
    public final String world;
    public final BlockVector3 position;

    private Location(String world, BlockVector3 position) {
        this.world = world;
        this.position = position;
    }

    public static Location at(String world, BlockVector3 position, float yaw, float pitch) {
        return new Location(world, position);
    }
}
