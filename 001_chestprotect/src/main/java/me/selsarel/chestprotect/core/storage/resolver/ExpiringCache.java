/*
 * Map of keys to values stamped with when they were stored, with a repeating sweep that removes
 * entries whose age has reached expirySeconds. get and contains do not check age, so an entry
 * stays visible until the next sweep, up to about one and a half times the expiry.
 */
package me.selsarel.chestprotect.core.storage.resolver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.TimeUtil;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class ExpiringCache {
    private final Map<Object, ExpiringValue> entries = new ConcurrentHashMap();
    private final int expirySeconds;
    private final int maxSize;

    public ExpiringCache(Plugin plugin, int expirySeconds) {
        this(plugin, expirySeconds, -1);
    }

    public ExpiringCache(@NotNull Plugin plugin, int expirySeconds, int maxSize) {
        this.expirySeconds = expirySeconds;
        this.maxSize = maxSize;

        // The sweep runs every half expiry, so an expiry of 60 gives a sweep every 30 seconds; it
        // starts only once PluginCore runs the queued task.
        int every = expirySeconds / 2;

        PluginCore.queueTask(() -> {
            PluginCore.getInstance().getTaskManager().scheduleAtFixedRate(this::removeExpired, every, every, TimeUnit.SECONDS);
        });
    }

    public void clear() {
        entries.clear();
    }

    public Object get(Object object) {
        ExpiringValue entry = entries.get(object);
        return entry == null ? null : entry.value;
    }

    public boolean contains(Object object) {
        return entries.containsKey(object);
    }

    public Object remove(Object object) {
        ExpiringValue entry = entries.remove(object);
        return entry == null ? null : entry.value;
    }

    public void put(Object key, Object value) {
        // A maxSize below 1 means no limit. Once full, a new key is dropped without notice, while
        // an existing key is still replaced with a freshly stamped value.
        if (maxSize < 1 || entries.size() < maxSize || entries.containsKey(key)) {
            entries.put(key, new ExpiringValue(value));
        }
    }

    private void removeExpired() {
        // Keys are collected first and removed afterwards, rather than during the stream over the
        // map.
        List<Object> remove = entries.entrySet().stream().filter((entry) -> TimeUtil.periodAsSeconds(entry.getValue().timestamp) >= expirySeconds).map(Map.Entry::getKey).collect(Collectors.toList());
        remove.forEach(this::remove);
    }
}
