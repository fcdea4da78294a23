package me.selsarel.chestprotect.core.task.cache.options;

import me.selsarel.chestprotect.core.task.cache.settings.SettingsProvider;

/**
 * Settings of the job manager.
 */
public interface RedisOptions extends SettingsProvider {
}
