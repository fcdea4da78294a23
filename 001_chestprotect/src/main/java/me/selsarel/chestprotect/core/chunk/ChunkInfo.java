package me.selsarel.chestprotect.core.chunk;

/**
 * What a ChunkWatcher collects about the chunks around its player.
 */
public interface ChunkInfo {
}
