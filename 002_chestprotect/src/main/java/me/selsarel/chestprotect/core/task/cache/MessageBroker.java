package me.selsarel.chestprotect.core.task.cache;

import java.util.Collection;

/**
 * A handler without Redis that still lists its services.
 */
public abstract class MessageBroker extends RedisServiceBase {
    /**
     * A raw Collection; NoopRegistry returns an empty list here.
     */
    public abstract Collection getServices();
}
