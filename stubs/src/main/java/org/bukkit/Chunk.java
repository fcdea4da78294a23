// Stand-in for the Minecraft server API (no registry serves a server): a 16x16 column of blocks of a world.
package org.bukkit;

import org.bukkit.block.Block;

public interface Chunk {
    Block getBlock(int x, int y, int z);
    World getWorld();
    int getX();
    int getZ();
    boolean isLoaded();
}
