// Stand-in for the Minecraft server API (no registry serves a server): base of block events.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {
    protected Block block;

    public BlockEvent(Block block) { this.block = block; }

    public Block getBlock() { return block; }
}
