package me.selsarel.chestprotect.core.chunk;

import java.util.Collection;

/**
 * Sends what a ChunkWatcher found to its player.
 */
public interface Messenger {
    /**
     * The collection is raw, so caller and implementation must agree on the element type.
     */
    void send(Collection query);
}
