package me.selsarel.chestprotect.player.data;

/**
 * What a player's next click on a block or entity does, set by the lock, unlock, trust and
 * untrust commands. The lower-case name prefixes its message keys.
 */
public enum PendingAction {
    /**
     * Renaming a constant changes the message keys it looks up.
     */
    LOCK,
    UNLOCK,
    TRUST,
    UNTRUST
}
