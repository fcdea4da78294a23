/*
 * Marks which store a DataRecord was read from: Redis or the database.
 */
package me.selsarel.chestprotect.database.result;

public enum Backend {
    REDIS,
    DATABASE;
}
