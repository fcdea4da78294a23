/*
 * Enumerates the two storage backend kinds: SQLite and MySQL.
 */
package me.selsarel.chestprotect.core.storage;

public enum DatabaseType {
    SQLITE,
    MYSQL
}
