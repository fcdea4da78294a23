/*
 * Block coordinates with their world and chunk, which can be turned into a Bukkit Location.
 */
package me.selsarel.chestprotect.core.api.world;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

/**
 * A block position in a world.
 */
public interface BlockPosition {

    int getChunkX();

    int getChunkZ();

    @NotNull Location toLocation();

    @NotNull World getWorld();

    int getBlockX();

    int getBlockY();

    int getBlockZ();
}
