/*
 * Describes the network link. Topics are registered and published by enum type, and objects are
 * put, read and removed in named caches through queries; connect must run before use. The default
 * methods are aliases of the abstract ones.
 */
package me.selsarel.chestprotect.core.task.cache;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.task.cache.topic.Topic;
import me.selsarel.chestprotect.core.task.cache.topic.TopicMessage;
import me.selsarel.chestprotect.database.query.Query;

/**
 * A connection between the servers of a network: cached objects and published topics.
 */
public interface MessagingService {
    RedisConfig getConfig();

    Topic getTopic(Enum type);

    Topic requireTopic(Enum type);

    CompletableFuture registerTopic(Topic topic);

    CompletableFuture publish(Enum type, TopicMessage msg);

    CompletableFuture putAsync(Query query, Publishable obj);

    CompletableFuture putAllAsync(Query query, Collection data);

    CompletableFuture getAsync2(Query query, String key);

    CompletableFuture removeKeysAsync(String cache, String... keys);

    void addListeners(Query query);

    Collection getInitializers();

    Collection<Query> getQueries();

    CompletableFuture connect(ClassLoader classLoader);

    void shutdown();

    default CompletableFuture connect() {
        // Uses the class loader of the implementing class.
        return connect(getClass().getClassLoader());
    }

    default CompletableFuture subscribe(Topic topic) {
        return registerTopic(topic);
    }

    default Topic findTopic(Enum type) {
        return getTopic(type);
    }

    default void storeTopic(Topic topic) {
        ((TopicHandler) this).register(topic);
    }

    default void expire(String cache, String key) {
        // The returned future is dropped, so the caller cannot wait for the removal.
        removeKeysAsync(cache, key);
    }
}
