package me.selsarel.chestprotect.core.common;

import java.util.UUID;

/**
 * Shared fixed values.
 */
public final class Constants {
    /**
     * Owner of a trust list that has none; the same id as the server account.
     */
    public static final UUID NIL_UUID = new UUID(0L, 0L);

    /**
     * Holds only constants, so it is never instantiated.
     */
    private Constants() {
    }
}
