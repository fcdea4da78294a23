/*
 * Pending player actions; clearLock builds message keys from these names.
 */
package me.selsarel.chestprotect.data.protection.player;

public enum ProtectionAction {
    LOCK, UNLOCK, TRUST, UNTRUST;
}
