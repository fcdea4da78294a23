package me.selsarel.chestprotect.core.cache;

/**
 * An entry of the player cache that its store can be asked to refresh.
 */
public interface CacheEntry {
}
