/*
 * Holds a single shared constant, MAX_LENGTH, set to 32.
 */
package me.selsarel.chestprotect.database;

public class DatabaseLimits {
    public static final int MAX_LENGTH = 32;
}
