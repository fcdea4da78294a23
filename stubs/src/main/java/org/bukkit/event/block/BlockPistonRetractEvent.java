// Stand-in for the Minecraft server API (no registry serves a server): a piston retracts, moving the listed blocks.
package org.bukkit.event.block;

import java.util.Collections;
import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonRetractEvent extends BlockPistonEvent {
    private final List<Block> blocks;

    public BlockPistonRetractEvent(Block piston, List<Block> blocks, BlockFace direction) { super(piston, direction); this.blocks = blocks; }

    public List<Block> getBlocks() { return Collections.unmodifiableList(blocks); }
}
