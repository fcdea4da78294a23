// Stand-in for the Minecraft server API (no registry serves a server): a chunk is loaded.
package org.bukkit.event.world;

import org.bukkit.Chunk;

public class ChunkLoadEvent extends ChunkEvent {
    /**
     * newChunk is dropped here, while Bukkit keeps it for isNewChunk.
     */
    public ChunkLoadEvent(Chunk chunk, boolean newChunk) { super(chunk); }
}
