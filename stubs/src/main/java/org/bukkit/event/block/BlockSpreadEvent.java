// Stand-in for the Minecraft server API (no registry serves a server): a block spreads (fire, grass, mushrooms) from a source block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class BlockSpreadEvent extends BlockFormEvent {
    /**
     * The source block is ignored here; Bukkit returns it from getSource.
     */
    public BlockSpreadEvent(Block block, Block source, BlockState newState) { super(block, newState); }
}
