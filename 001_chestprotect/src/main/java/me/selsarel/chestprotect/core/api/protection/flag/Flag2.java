/*
 * Read-only view of a flag's id, name, type, permission strings and message key.
 */
package me.selsarel.chestprotect.core.api.protection.flag;

public interface Flag2 {

    int getId();

    String getBypassPermission();

    String getName();

    FlagType getType();

    String getTogglePermission();

    String getMessageKey();
}
