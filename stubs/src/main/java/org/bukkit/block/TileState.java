// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataHolder;

public interface TileState extends org.bukkit.block.BlockState, org.bukkit.persistence.PersistentDataHolder {

}
