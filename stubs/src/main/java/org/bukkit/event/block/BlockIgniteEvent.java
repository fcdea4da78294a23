// Stand-in for the Minecraft server API (no registry serves a server): a block is set on fire.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockIgniteEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * Cause and igniting block are ignored here; Bukkit returns them.
     */
    public BlockIgniteEvent(Block block, IgniteCause cause, Block ignitingBlock) { super(block); }

    public enum IgniteCause { LAVA, FLINT_AND_STEEL, SPREAD, LIGHTNING, FIREBALL, ENDER_CRYSTAL, EXPLOSION, ARROW }
}
