/*
 * Lists the two output kinds, chat and GUI.
 */
package me.selsarel.chestprotect.internal.messages;

public enum OutputType {
    CHAT,
    GUI
}
