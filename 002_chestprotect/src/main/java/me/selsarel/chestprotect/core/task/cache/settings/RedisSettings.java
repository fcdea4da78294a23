package me.selsarel.chestprotect.core.task.cache.settings;

/**
 * Settings of a Redis handler; one that is also a Runnable is run every 250 ms once connected.
 */
public interface RedisSettings {
}
