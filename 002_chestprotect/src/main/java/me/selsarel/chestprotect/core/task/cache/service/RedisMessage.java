package me.selsarel.chestprotect.core.task.cache.service;

import com.google.gson.JsonObject;

import me.selsarel.chestprotect.core.data.sync.message.ServerMessage;
import me.selsarel.chestprotect.core.task.cache.topic.TopicMessage;

/**
 * A server message sent on a topic; valid on the servers it is meant for.
 */
public abstract class RedisMessage extends ServerMessage implements TopicMessage {
    public RedisMessage(String target, Object context) {
        super(target, context);
    }

    public RedisMessage(JsonObject server) {
        super(server);
    }

    @Override
    public boolean isValid() {
        // Validity is only the target check, so a message meant for another server is invalid
        // whatever it contains.
        return isForThisServer();
    }
}
