// Stand-in for the Minecraft server API (no registry serves a server): one block position of a world.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block extends org.bukkit.metadata.Metadatable {
    Biome getBiome();
    BlockData getBlockData();
    Location getLocation();
    Chunk getChunk();
    Block getRelative(BlockFace face);
    BlockState getState();
    Material getType();
    World getWorld();
    int getX();
    int getY();
    int getZ();
    boolean isEmpty();
    void setBlockData(BlockData data, boolean applyPhysics);
    void setType(Material type);
}
