// Stand-in for the Minecraft server API (no registry serves a server): the block data of a slab.
package org.bukkit.block.data.type;

/**
 * There is no getType() here, though Bukkit's Slab declares it for top, bottom or double.
 */
public interface Slab extends org.bukkit.block.data.BlockData {
}
