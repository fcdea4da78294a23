/*
 * Unchecked exception that carries only a message; callers need not declare it.
 */
package me.selsarel.chestprotect.core.api.exception;

public class ConfigException extends RuntimeException {

    public ConfigException(String message) {
        super(message);
    }
}
