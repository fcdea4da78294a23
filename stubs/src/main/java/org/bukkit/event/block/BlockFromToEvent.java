// Stand-in for the Minecraft server API (no registry serves a server): a liquid flows (or a dragon egg teleports) from one block to another.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockFromToEvent extends BlockEvent implements Cancellable {
    private final Block to;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public BlockFromToEvent(Block block, Block to) { super(block); this.to = to; }

    public Block getToBlock() { return to; }
}
