/*
 * Enum with a single category constant, PROTECTION.
 */
package me.selsarel.chestprotect.data.protection.player;

public enum ProtectionCategory {
    PROTECTION;
}
