/*
 * Abstract base for messaging connections that holds the RedisConfig and RedisSettings. It keeps a
 * static topic registry shared by every handler. Subclasses add topics through register, keyed by
 * the topic type's toString. Lookups use the same key, and subscribeAll bundles subscribe calls
 * for many topics into one future.
 */
package me.selsarel.chestprotect.core.task.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.RedisManager;
import me.selsarel.chestprotect.core.task.cache.settings.RedisSettings;
import me.selsarel.chestprotect.core.task.cache.topic.Topic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TopicHandler implements MessagingService {
    /**
     * Static and shared by all instances, so a topic registered through one handler is visible to
     * every other. Access is not synchronized.
     */
    protected static final Map handlers = new HashMap();
    @NotNull
    protected final RedisConfig host;
    private final RedisSettings settings;

    public TopicHandler(@NotNull RedisConfig host, RedisSettings settings) {
        this.host = host;
        this.settings = settings;
    }

    @NotNull
    public final RedisSettings getSettings() {
        return this.settings;
    }

    @Override
    @NotNull
    public final RedisConfig getConfig() {
        return this.host;
    }

    @NotNull
    public final CompletableFuture subscribeAll(@NotNull Topic... topics) {
        Collection futures = new ArrayList();

        for (Topic topic : topics) {
            futures.add(this.subscribe(topic));
        }

        // The returned future completes once every subscribe future completes. With no topics it
        // is already complete, and it fails if any subscription fails.
        return CompletableFuture.allOf((CompletableFuture[])futures.toArray(new CompletableFuture[0]));
    }

    protected final void register(Topic topic) {
        String name = topic.getType().toString();
        // Keys are type names only, so registering the same type again, or two enum constants with
        // equal names from different enums, throws.
        if (handlers.containsKey(name)) {
            throw new IllegalStateException("Duplicate topic: " + name);
        } else {
            handlers.put(name, topic);
            RedisManager.logInfo("Registered redis topic: " + name);
        }
    }

    @Override
    @Nullable
    public final Topic getTopic(Enum type) {
        // Returns null for a type that was never registered; requireTopic turns that into a
        // NullPointerException naming the type.
        return (Topic)handlers.get(type.toString());
    }

    @Override
    @NotNull
    public final Topic requireTopic(Enum type) {
        return Objects.requireNonNull(this.getTopic(type), "the topic doesn't exist: " + type.toString());
    }
}
