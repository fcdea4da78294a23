// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.blockworks;

import org.bukkit.World;

public final class BoundingBox {
    private final World world;
    private final BlockCoordinate min, max;

    public BoundingBox(World world, BlockCoordinate min, BlockCoordinate max) {
        this.world = world;
        this.min = min;
        this.max = max;
    }

    public World getWorld() { return world; }

    public BlockCoordinate getMin() { return min; }

    public BlockCoordinate getMax() { return max; }
}
