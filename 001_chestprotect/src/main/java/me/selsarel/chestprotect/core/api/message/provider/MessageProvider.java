package me.selsarel.chestprotect.core.api.message.provider;

/**
 * Gives texts by key from a language file.
 */
public interface MessageProvider {

    /**
     * Reads the text stored under the key in the language file.
     */
    String getString(String key);
}
