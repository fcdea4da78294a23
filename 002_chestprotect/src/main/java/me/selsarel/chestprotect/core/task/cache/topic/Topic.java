package me.selsarel.chestprotect.core.task.cache.topic;

import com.google.gson.JsonObject;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

/**
 * A pub/sub channel named by its type; parses and handles the messages published on it.
 */
public interface Topic {
    /**
     * As an interface field it is static and final: one common ForkJoinPool is shared by all
     * topics.
     */
    Executor updateExecutor = ForkJoinPool.commonPool();

    Enum getType();

    TopicMessage parse(JsonObject server, JsonObject json);

    void handle(CharSequence channel, TopicMessage message);

    Executor getExecutor();

    void record(Object payload);
}
