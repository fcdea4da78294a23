/*
 * Names the two SQL database kinds that a storage can be built for.
 */
package me.selsarel.chestprotect.core.database;

public enum DatabaseType {
    SQLite, MySQL;
}
