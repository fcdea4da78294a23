// Stand-in for the Minecraft server API (no registry serves a server): block data that faces a direction.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Directional extends BlockData {
    BlockFace getFacing();
}
