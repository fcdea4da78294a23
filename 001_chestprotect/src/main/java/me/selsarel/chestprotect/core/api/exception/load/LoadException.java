/*
 * Checked exception with no message, so callers must catch or declare it.
 */
package me.selsarel.chestprotect.core.api.exception.load;

public class LoadException extends Exception {
}
