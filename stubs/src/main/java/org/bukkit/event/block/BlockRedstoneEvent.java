// Stand-in for the Minecraft server API (no registry serves a server): the redstone current of a block changes.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockRedstoneEvent extends BlockEvent {
    private final int oldCurrent;
    private int newCurrent;

    public BlockRedstoneEvent(Block block, int oldCurrent, int newCurrent) { super(block); this.oldCurrent = oldCurrent; this.newCurrent = newCurrent; }

    public int getOldCurrent() { return oldCurrent; }
    public int getNewCurrent() { return newCurrent; }
    public void setNewCurrent(int current) { newCurrent = current; }
}
