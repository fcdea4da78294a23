// Stand-in for the Minecraft server API (no registry serves a server): a block event that may give experience.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockExpEvent extends BlockEvent {
    /**
     * The experience amount is dropped in this stub; Bukkit keeps it for getExpToDrop.
     */
    public BlockExpEvent(Block block, int exp) { super(block); }
}
