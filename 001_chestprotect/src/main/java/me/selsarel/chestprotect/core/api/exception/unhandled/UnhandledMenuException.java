/*
 * Argument-free unchecked exception whose message is fixed by its constructor.
 */
package me.selsarel.chestprotect.core.api.exception.unhandled;

public class UnhandledMenuException extends RuntimeException {

    public UnhandledMenuException() {
        super("Unhandled menu type");
    }
}
