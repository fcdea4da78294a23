/*
 * Message-only unchecked exception; no cause or extra data is kept.
 */
package me.selsarel.chestprotect.core.api.exception;

public class ParseException extends RuntimeException {

    public ParseException(String message) {
        super(message);
    }
}
