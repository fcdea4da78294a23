/*
 * Lists three storage kinds: SQLite, MySQL and JSON.
 */
package me.selsarel.chestprotect.util;

public enum DatabaseType {
    SQLITE, MYSQL, JSON
}
