// Stand-in for the Minecraft server API (no registry serves a server): a player breaks a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockBreakEvent extends BlockExpEvent implements Cancellable {
    private final Player player;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public BlockBreakEvent(Block block, Player player) { super(block, 0); this.player = player; }

    public Player getPlayer() { return player; }
}
