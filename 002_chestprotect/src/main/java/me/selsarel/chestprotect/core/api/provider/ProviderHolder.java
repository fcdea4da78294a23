/*
 * Keeps one ConnectionProvider in a static singleton set by the constructor. getInstance returns
 * null until then, and a second construction throws IllegalStateException.
 */
package me.selsarel.chestprotect.core.api.provider;

public class ProviderHolder {
    private final ConnectionProvider provider;
    private static ProviderHolder instance;

    public static ProviderHolder getInstance() {
        return instance;
    }

    public ConnectionProvider getProvider() {
        return this.provider;
    }

    public ProviderHolder(ConnectionProvider provider) {
        if (instance != null) {
            throw new IllegalStateException("Already initialized");
        } else {
            instance = this;
            this.provider = provider;
        }
    }
}
