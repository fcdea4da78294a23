package me.selsarel.chestprotect.core.task.cache.settings;

/**
 * Settings handed to a Redis cache manager.
 */
public interface SettingsProvider extends RedisSettings {
}
