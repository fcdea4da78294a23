/*
 * Tracks keys with the time each was last added. A recurring scheduled check reports keys whose
 * age has reached the expiry to the manager's current connection under this set's normalized name.
 */
package me.selsarel.chestprotect.core.task.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.RedisManager;
import me.selsarel.chestprotect.util.TextUtil;
import me.selsarel.chestprotect.core.common.TimeUtil;
import me.selsarel.chestprotect.core.scheduler.Scheduler;

public class ExpiringSet {
    private final int expirySeconds;
    private final String cacheName;
    /**
     * Maps each key to its add time in milliseconds; a concurrent map lets the scheduled check
     * iterate while other threads add or remove keys.
     */
    private final Map entries = new ConcurrentHashMap();

    public ExpiringSet(String name, int expirySeconds) {
        this.expirySeconds = expirySeconds;
        this.cacheName = TextUtil.normalize(name);
        // The first check runs after expirySeconds and repeats at that interval, so a key may wait
        // almost two intervals before being reported.
        Scheduler.scheduleAtFixedRate(this::removeExpired, expirySeconds, expirySeconds, TimeUnit.SECONDS);
    }

    public final void remove(String... keys) {
        for (String key : keys) {
            this.entries.remove(key);
        }
    }

    public final void add(String key) {
        // Adding an existing key resets its timestamp, postponing its expiry.
        this.entries.put(key, System.currentTimeMillis());
    }

    public final String getCacheName() {
        return this.cacheName;
    }

    // Passes every key older than the expiry time to the current connection.
    private void removeExpired() {
        Collection<String> expired = new ArrayList<>();
        Iterator iterator = this.entries.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            // Example: with expirySeconds 30, a key added 31 s ago gives 31 >= 30, so it is
            // collected.
            if (TimeUtil.getElapsedSeconds((Long)entry.getValue()) >= this.expirySeconds) {
                expired.add((String)entry.getKey());
            }
        }

        // RedisManager must be constructed before the first run. Keys are not removed from entries
        // here, so a key is passed again on every later run until remove is called.
        TopicHandler connection = RedisManager.getInstance().getConnection();
        expired.forEach((key) -> {
            connection.expire(this.cacheName, key);
        });
    }
}
