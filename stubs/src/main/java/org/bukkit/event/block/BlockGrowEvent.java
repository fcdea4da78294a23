// Stand-in for the Minecraft server API (no registry serves a server): a block grows into a new state.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;

public class BlockGrowEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * The new state is dropped here; Bukkit returns it from getNewState.
     */
    public BlockGrowEvent(Block block, BlockState newState) { super(block); }
}
