// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.block;

import org.bukkit.inventory.BlockInventoryHolder;

public interface Lectern extends org.bukkit.block.TileState, org.bukkit.inventory.BlockInventoryHolder {

}
