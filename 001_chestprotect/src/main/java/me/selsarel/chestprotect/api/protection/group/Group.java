package me.selsarel.chestprotect.api.protection.group;

import java.util.UUID;

/**
 * A trust group: players trusted on every protection of the owner that points to it.
 */
public interface Group {

    String getName();

    UUID getOwner();

    /**
     * Consulted for every protection of the owner that points to this group.
     */
    boolean isTrusted(UUID player);
}
