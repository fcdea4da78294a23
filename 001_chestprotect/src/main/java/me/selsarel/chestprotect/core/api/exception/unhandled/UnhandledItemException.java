/*
 * Unchecked exception taking no arguments and always carrying the same fixed message.
 */
package me.selsarel.chestprotect.core.api.exception.unhandled;

public class UnhandledItemException extends RuntimeException {

    public UnhandledItemException() {
        super("Unhandled item response");
    }
}
