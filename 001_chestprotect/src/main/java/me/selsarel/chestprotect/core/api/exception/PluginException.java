/*
 * Unchecked exception type whose sole content is the message string given.
 */
package me.selsarel.chestprotect.core.api.exception;

public class PluginException extends RuntimeException {

    public PluginException(String message) {
        super(message);
    }
}
