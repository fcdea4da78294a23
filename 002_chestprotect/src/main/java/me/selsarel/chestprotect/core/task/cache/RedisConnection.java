package me.selsarel.chestprotect.core.task.cache;

/**
 * Marks a handler that is connected to a Redis server.
 */
public interface RedisConnection {
}
