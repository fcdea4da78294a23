// Stand-in for the Minecraft server API (no registry serves a server): a snapshot of a block, written back by update().
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface BlockState extends org.bukkit.metadata.Metadatable {
    BlockData getBlockData();
    Location getLocation();
    Block getBlock();
    Material getType();
    boolean update();
}
