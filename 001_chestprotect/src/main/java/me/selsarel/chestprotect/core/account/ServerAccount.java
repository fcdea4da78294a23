package me.selsarel.chestprotect.core.account;

import java.util.UUID;

/**
 * The account that owns the server bank and receives payments made to the server.
 */
public final class ServerAccount {
    public static final UUID uuid = new UUID(0L, 0L);

    /**
     * Private constructor: the class only holds the account id and is never instantiated.
     */
    private ServerAccount() {
    }
}
