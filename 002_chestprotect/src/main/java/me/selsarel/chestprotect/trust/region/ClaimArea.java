package me.selsarel.chestprotect.trust.region;

import java.util.UUID;

import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.chestprotect.claim.ProtectionHook2;
import me.selsarel.chestprotect.claim.RegionAccess;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Axis-aligned box from min to max, both bounds inclusive.
 */
public class ClaimArea {
    /**
     * min may be null when the constructor is given one; max is never checked.
     */
    public final BlockPosition min, max;
    public final ProtectionHook2 protection;
    public final World world;
    @Nullable
    public final UUID ownerId;
    @NotNull
    public final RegionAccess handler;

    /**
     * With a null min, max.getWorld() is not called, so max may then be null too.
     */
    public ClaimArea(@NotNull RegionAccess handler, @Nullable UUID ownerId, @NotNull ProtectionHook2 protection, @NotNull World world, @Nullable BlockPosition min, BlockPosition max) {
        // Only checked when min is set; min and max must then share a world, but the world
        // parameter itself is not compared to them.
        if (min != null && !min.getWorld().equals(max.getWorld())) {
            throw new IllegalArgumentException("Positions must be part of same world.");
        }

        this.handler = handler;
        this.ownerId = ownerId;
        this.protection = protection;
        this.world = world;
        this.min = min;
        this.max = max;
    }

    /**
     * The world argument must match the region's world, and min must be non-null or this throws.
     */
    public boolean contains(World world, int x, int y, int z) {
        return this.world.equals(world) && x >= min.x && x <= max.x && y >= min.y && y <= max.y && z >= min.z && z <= max.z;
    }

    /**
     * Y is never tested, so any height within the X and Z bounds matches.
     */
    public boolean containsXZ(World world, int x, int z) {
        return x >= min.x && x <= max.x && z >= min.z && z <= max.z;
    }

    /**
     * Chunk coordinates are shifted by 4, so chunk 2 covers blocks 32 to 47. Any overlap of the
     * region's X and Z extent with the chunk is reported, including a region lying entirely inside it.
     */
    public boolean overlapsChunk(World world, int cx, int cz) {
        // The shift keeps the sign: cz = -1 gives minZ = -16, so the chunk spans -16 to -1.
        int minX = cx << 4;
        int minZ = cz << 4;

        return min.x <= minX + 15 && max.x >= minX &&
                min.z <= minZ + 15 && max.z >= minZ;
    }
}
