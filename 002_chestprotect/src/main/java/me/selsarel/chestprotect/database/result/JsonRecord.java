/*
 * Serves Accessor reads from a Gson JsonObject, for whole records and for nested objects reached
 * through getRecord. The scalar getters expect the column to exist. The JSON getters return null
 * when the column is missing or holds the wrong type.
 */
package me.selsarel.chestprotect.database.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public class JsonRecord extends DataRecord {
    private final JsonObject jsonObject;

    public JsonRecord(JsonObject jsonObject, Backend backend) {
        super(backend);
        this.jsonObject = jsonObject;
    }

    @Override
    public String getString(@NotNull String column) {
        // JSON null maps to null. An absent column makes get return null, and the isJsonNull call
        // then fails.
        final JsonElement element = this.jsonObject.get(column);
        return element.isJsonNull() ? null : element.getAsString();
    }

    @Override
    public int getInt(@NotNull String column) {
        return this.jsonObject.get(column).getAsInt();
    }

    @Override
    public long getLong(@NotNull String column) {
        return this.jsonObject.get(column).getAsLong();
    }

    @Override
    public double getDouble(@NotNull String column) {
        return this.jsonObject.get(column).getAsDouble();
    }

    /**
     * Nothing to release, since the record holds only an in-memory object.
     */
    @Override
    public void close() {

    }

    @Override
    public Timestamp getTimestamp(@NotNull String column) {
        // The stored number is taken as milliseconds since the epoch, as the Timestamp constructor
        // expects; a value of 1000 gives one second past it.
        return new Timestamp(this.jsonObject.get(column).getAsLong());
    }

    @Override
    public JsonArray getJsonArray(@NotNull String column) {
        if (!this.jsonObject.has(column)) {
            return null;
        }

        final JsonElement element = this.jsonObject.get(column);
        return element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    @Override
    public JsonObject getJsonObject(@NotNull String column) {
        if (!this.jsonObject.has(column)) {
            return null;
        }

        final JsonElement element = this.jsonObject.get(column);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    @Override
    public boolean hasColumn(@NotNull String column) {
        return this.jsonObject.has(column);
    }

    @Override
    public Accessor getRecord(@NotNull String column) {
        // The nested record keeps this record's backend tag.
        JsonObject json = getJsonObject(column);
        return json == null ? null : new JsonRecord(json, backend);
    }
}
