/*
 * Adds a backend tag, a close step and a read-only lookup of extra attributes to Accessor.
 */
package me.selsarel.chestprotect.database.result;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class DataRecord extends Accessor {

    protected final Backend backend;
    /**
     * Raw map read by get. The one-argument constructor uses an empty map, so get then returns
     * null for every key.
     */
    private final Map attributes;

    protected DataRecord(Backend backend) {
        this(backend, Collections.emptyMap());
    }

    protected DataRecord(Backend backend, Map attributes) {
        this.backend = backend;
        this.attributes = attributes;
    }

    public abstract void close() throws SQLException;

    public final Object get(@NotNull String key) {
        return attributes.get(key);
    }

    public final Backend getBackend() {
        return backend;
    }
}
