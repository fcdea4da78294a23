/*
 * Typed reads of named columns from a record. The number and timestamp getters declare
 * SQLException, while the string, JSON and column-check getters do not. getRecord returns a nested
 * record as another Accessor. JsonRecord and SqlRecord below implement it over JSON and over a
 * JDBC result set.
 */
package me.selsarel.chestprotect.database.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public abstract class Accessor {

    public abstract String getString(@NotNull String column);

    public abstract int getInt(@NotNull String column) throws SQLException;

    public abstract long getLong(@NotNull String column) throws SQLException;

    public abstract double getDouble(@NotNull String column) throws SQLException;

    public abstract Timestamp getTimestamp(@NotNull String column) throws SQLException;

    public abstract JsonArray getJsonArray(@NotNull String column);

    public abstract JsonObject getJsonObject(@NotNull String column);

    public abstract boolean hasColumn(@NotNull String column);

    public abstract Accessor getRecord(@NotNull String column);
}
