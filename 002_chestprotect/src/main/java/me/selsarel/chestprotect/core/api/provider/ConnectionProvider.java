/*
 * Contract for the provider stored by ProviderHolder: it returns the current connection or
 * resolves one by id.
 */
package me.selsarel.chestprotect.core.api.provider;

import me.selsarel.chestprotect.core.api.connection.Connection2;

import org.jetbrains.annotations.NotNull;

public interface ConnectionProvider {
    @NotNull
    Connection2 getConnection();

    @NotNull
    Connection2 getConnectionById(@NotNull String id);
}
