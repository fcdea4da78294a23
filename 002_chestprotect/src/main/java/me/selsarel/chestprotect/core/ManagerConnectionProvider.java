/*
 * Supplies connections to the ProviderHolder lookup, backed by a RedisManager: the current
 * connection comes from the manager's UniqueIdCodec instance, and one for a given id comes from
 * the static UniqueIdCodec.forId.
 */
package me.selsarel.chestprotect.core;

import me.selsarel.chestprotect.core.api.connection.Connection2;
import me.selsarel.chestprotect.core.api.provider.ConnectionProvider;
import me.selsarel.chestprotect.util.UniqueIdCodec;

import org.jetbrains.annotations.NotNull;

class ManagerConnectionProvider implements ConnectionProvider {
    final RedisManager manager;

    ManagerConnectionProvider(RedisManager manager) {
        this.manager = manager;
    }

    @Override
    @NotNull
    public Connection2 getConnection() {
        return this.manager.handler.getConnection();
    }

    @Override
    @NotNull
    public Connection2 getConnectionById(@NotNull String id) {
        // Uses the static codec factory, so the result does not depend on this manager's handler
        // field.
        return UniqueIdCodec.forId(id);
    }
}
