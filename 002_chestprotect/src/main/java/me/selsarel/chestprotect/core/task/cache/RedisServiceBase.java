/*
 * Supplies a no-op implementation of both the messaging service and a topic. It is built with an
 * empty RedisConfig, caches and sends nothing, returns empty query and initializer lists, and
 * answers every async call with an already completed future. Only registerTopic has an effect,
 * storing the topic through storeTopic. Subclasses override deserialize and receive to handle
 * messages of their type.
 */
package me.selsarel.chestprotect.core.task.cache;

import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import me.selsarel.chestprotect.core.api.connection.Connection2;
import me.selsarel.chestprotect.core.task.cache.service.RedisMessage;
import me.selsarel.chestprotect.core.task.cache.topic.Topic;
import me.selsarel.chestprotect.core.task.cache.topic.TopicMessage;
import me.selsarel.chestprotect.database.query.Query;

/**
 * A service of one topic type, and the handler used when no Redis is configured: nothing is
 * cached or sent, and every future completes with null.
 */
public abstract class RedisServiceBase extends TopicHandler implements Topic {
    private final Enum type;

    public RedisServiceBase() {
        // The no-argument form leaves the topic type null.
        this(null);
    }

    public RedisServiceBase(Enum type) {
        super(RedisConfig.empty(), null);
        this.type = type;
    }

    @Override
    public Enum getType() {
        return type;
    }

    @Override
    public Executor getExecutor() {
        return null;
    }

    public Class getMessageClass() {
        return RedisMessage.class;
    }

    protected void handle(Connection2 connection, Object request) {
    }

    public void receive(CharSequence key, RedisMessage message) {
    }

    public RedisMessage deserialize(JsonObject server, JsonObject json) {
        // With no override, parse yields null for every incoming message.
        return null;
    }

    @Override
    public TopicMessage parse(JsonObject server, JsonObject json) {
        // Bridges Topic.parse to the RedisMessage-typed deserialize that subclasses override.
        return deserialize(server, json);
    }

    @Override
    public void handle(CharSequence channel, TopicMessage message) {
        // The cast relies on messages of this topic coming from parse, which only yields a
        // RedisMessage or null.
        receive(channel, (RedisMessage) message);
    }

    @Override
    public void record(Object payload) {
    }

    @Override
    public Collection<Query> getQueries() {
        // List.of gives an immutable empty list, so callers cannot add to it.
        return List.of();
    }

    @Override
    public Collection getInitializers() {
        return List.of();
    }

    @Override
    public CompletableFuture registerTopic(Topic topic) {
        // The topic is stored in this handler even without Redis, so it stays registered locally.
        storeTopic(topic);
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture publish(Enum type, TopicMessage msg) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture putAsync(Query query, Publishable obj) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture putAllAsync(Query query, Collection data) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture getAsync2(Query query, String key) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture removeKeysAsync(String cache, String... keys) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void addListeners(Query query) {
    }

    @Override
    public CompletableFuture connect(ClassLoader classLoader) {
        // Connecting succeeds at once, so startup code that waits on it goes on without Redis.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void shutdown() {
    }
}
