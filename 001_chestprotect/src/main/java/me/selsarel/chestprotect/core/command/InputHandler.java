package me.selsarel.chestprotect.core.command;

/**
 * Handles the input a player types while a session waits for it.
 */
public interface InputHandler {
}
