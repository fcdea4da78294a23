// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.land;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Container {
    private final Land land;
    private final LandWorld world;
    private final Set<Long> chunks = new LinkedHashSet<>();

    public Container(Land land, LandWorld world) {
        this.land = land;
        this.world = world;
    }

    public static long key(int x, int z) {
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }

    public Set<Long> getChunkKeys() {
        return chunks;
    }

    public Land getLand() {
        return land;
    }

    public LandWorld getWorld() {
        return world;
    }

    public boolean hasChunk(int x, int z) {
        return chunks.contains(key(x, z));
    }

    public boolean isInYLevel(int y) {
        return y >= world.getWorld().getMinHeight() && y < world.getWorld().getMaxHeight();
    }
}
