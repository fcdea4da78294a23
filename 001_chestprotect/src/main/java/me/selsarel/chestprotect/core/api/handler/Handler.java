package me.selsarel.chestprotect.core.api.handler;

/**
 * Something that answers message keys with text.
 */
public interface Handler {

    /**
     * Returns the text stored under the given message key.
     */
    String getMessage(String key);
}
