/*
 * Lists the storage backends. formatTimestamp renders SQLite timestamps as epoch milliseconds and
 * every other type through Timestamp.toString.
 */
package me.selsarel.chestprotect.database;

import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public enum DatabaseType {
    SQLITE,
    MYSQL,
    POSTGRESQL,
    JSON;

    public @NotNull
    String formatTimestamp(Timestamp timestamp) {
        return this == DatabaseType.SQLITE ? String.valueOf(timestamp.getTime()) : timestamp.toString();
    }
}
