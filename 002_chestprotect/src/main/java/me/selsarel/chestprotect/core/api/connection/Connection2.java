/*
 * Static lookups that resolve a connection through the ProviderHolder singleton's provider; both
 * throw NullPointerException if no ProviderHolder has been constructed yet.
 */
package me.selsarel.chestprotect.core.api.connection;

import me.selsarel.chestprotect.core.api.provider.ProviderHolder;

import org.jetbrains.annotations.NotNull;

public interface Connection2 {
    @NotNull
    static Connection2 getCurrent() {
        return ProviderHolder.getInstance().getProvider().getConnection();
    }

    @NotNull
    static Connection2 getCurrentById(@NotNull String id) {
        return ProviderHolder.getInstance().getProvider().getConnectionById(id);
    }
}
