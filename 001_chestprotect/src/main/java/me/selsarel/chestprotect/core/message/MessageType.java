package me.selsarel.chestprotect.core.message;

/**
 * Where a message is shown.
 */
public enum MessageType {
    /**
     * The display target each message reports from getType.
     */
    CHAT, TITLE, ACTIONBAR, BOSSBAR
}
