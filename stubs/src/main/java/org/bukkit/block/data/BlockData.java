// Stand-in for the Minecraft server API (no registry serves a server): the data (type and properties) of a block.
package org.bukkit.block.data;

/**
 * There is no public clone() or getMaterial() here, though Bukkit's BlockData declares both.
 */
public interface BlockData extends Cloneable {
}
