/*
 * Describes a chunk position by its X and Z coordinates and its Bukkit world.
 */
package me.selsarel.chestprotect.api.protection.world;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public interface ChunkCoordinate {

    int getX();

    int getZ();

    @NotNull
    World getWorld();

    boolean equals(@NotNull World world, int chunkX, int chunkZ);
}
