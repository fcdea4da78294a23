/*
 * Names the two SQL backends a database can use.
 */
package me.selsarel.chestprotect.data.database;

public enum DatabaseType {
    SQLite,
    MySQL
}
