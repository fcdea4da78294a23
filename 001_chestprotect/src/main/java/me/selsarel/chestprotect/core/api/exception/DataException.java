/*
 * Unchecked exception holding just a message, thrown without any declaration needed.
 */
package me.selsarel.chestprotect.core.api.exception;

public class DataException extends RuntimeException {

    public DataException(String message) {
        super(message);
    }
}
