/*
 * A Redis service base that offers no queries: an immutable empty list.
 */
package me.selsarel.chestprotect.core.task.cache;

import java.util.Collection;
import java.util.List;

public class NoRedisServices extends RedisServiceBase {

    @Override
    public Collection getQueries() {
        return List.of();
    }
}
