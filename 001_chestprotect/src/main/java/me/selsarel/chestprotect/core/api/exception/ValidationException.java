/*
 * Unchecked, message-only exception; methods may throw it without a throws clause.
 */
package me.selsarel.chestprotect.core.api.exception;

public class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}
