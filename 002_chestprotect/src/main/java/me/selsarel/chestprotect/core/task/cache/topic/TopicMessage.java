package me.selsarel.chestprotect.core.task.cache.topic;

import com.google.gson.JsonObject;

/**
 * A message published on a topic.
 */
public interface TopicMessage {
    /**
     * RedisMessage answers this by whether the message targets this server.
     */
    boolean isValid();

    JsonObject toJson();

    Object getPayload();
}
