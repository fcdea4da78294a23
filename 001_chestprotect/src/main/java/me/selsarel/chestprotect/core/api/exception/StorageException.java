/*
 * Runtime exception with a message and nothing else attached to it.
 */
package me.selsarel.chestprotect.core.api.exception;

public class StorageException extends RuntimeException {

    public StorageException(String message) {
        super(message);
    }
}
