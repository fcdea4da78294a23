/*
 * Serves Accessor reads from the current row of a JDBC ResultSet and parses columns that hold JSON
 * text into Gson trees. The caller must place the result set on a row before reading and call
 * close when done. Nested records from getRecord are JsonRecords, so reading them does not touch
 * the result set.
 */
package me.selsarel.chestprotect.database.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

public class SqlRecord extends DataRecord {
    private final ResultSet resultSet;

    public SqlRecord(ResultSet resultSet, Backend backend) {
        super(backend);
        this.resultSet = resultSet;
    }

    @Override
    @SneakyThrows
    public String getString(@NotNull String column) {
        return this.resultSet.getString(column);
    }

    @Override
    public int getInt(@NotNull String column) throws SQLException {
        // JDBC returns 0 for SQL NULL here, so a null column cannot be told apart from zero.
        return this.resultSet.getInt(column);
    }

    @Override
    public long getLong(@NotNull String column) throws SQLException {
        return this.resultSet.getLong(column);
    }

    @Override
    public double getDouble(@NotNull String column) throws SQLException {
        return this.resultSet.getDouble(column);
    }

    @Override
    public void close() throws SQLException {
        // Closing releases the underlying result set.
        this.resultSet.close();
    }

    @Override
    public @NotNull Timestamp getTimestamp(@NotNull String column) throws SQLException {
        return this.resultSet.getTimestamp(column);
    }

    @Override
    public JsonArray getJsonArray(@NotNull String column) {
        String string = getString(column);
        // Unlike getJsonObject, text that parses to anything other than an array throws here
        // instead of returning null.
        return string == null ? null : JsonParser.parseString(string).getAsJsonArray();
    }

    @Override
    public JsonObject getJsonObject(@NotNull String column) {
        String string = getString(column);
        if (string == null) return null;

        final JsonElement json = JsonParser.parseString(string);
        return json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    @Override
    public boolean hasColumn(@NotNull String column) {
        try {
            // findColumn throws SQLException for an unknown label, and that exception is turned
            // into false.
            this.resultSet.findColumn(column);
            return true;
        } catch (SQLException exception) {
            return false;
        }
    }

    @Override
    public Accessor getRecord(@NotNull String column) {
        final JsonObject json = getJsonObject(column);
        return json == null ? null : new JsonRecord(json, backend);
    }
}
