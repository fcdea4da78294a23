package me.selsarel.chestprotect.api.exceptions;

/**
 * Thrown when a player to be untrusted is trusted through the protection's group only.
 */
public class TrustedThroughGroupException extends RuntimeException {
}
