// Stand-in for the Minecraft server API (no registry serves a server): a block explodes; blockList() is the mutable list of blocks it destroys.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockExplodeEvent extends BlockEvent implements Cancellable {
    private final List<Block> blocks;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * The yield is ignored here; Bukkit returns it from getYield.
     */
    public BlockExplodeEvent(Block what, List<Block> blocks, float yield) { super(what); this.blocks = blocks; }

    public List<Block> blockList() { return blocks; }
}
