/*
 * Wraps one raw value read from the config under its key and converts it on request. Missing
 * values (null) become false, 0 or a fixed fallback text, and a list that is not a List becomes an
 * empty list after a warning.
 */
package me.selsarel.chestprotect.config;

import java.util.Collections;
import java.util.List;

import me.selsarel.chestprotect.core.PluginCore;

import org.jetbrains.annotations.Nullable;

public class ConfigValue {

    public final String key;
    @Nullable
    private final Object value;

    public ConfigValue(String key, @Nullable Object value) {
        this.value = value;
        this.key = key;
    }

    /**
     * A non-list value logs the key through warnWrongType and returns an immutable empty list
     * instead of failing.
     */
    public List getList() {
        if (!(this.value instanceof List)) {
            warnWrongType("List");
            return Collections.emptyList();
        }

        return (List) value;
    }

    public void warnWrongType(String expected) {
        PluginCore.logWarning("[Config] You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE."
                + " Expected value: " + expected
                + " - You need to edit this setting: " + key);
    }

    public boolean getBoolean() {
        // A non-null value that is not a Boolean throws ClassCastException here.
        return value == null ? false : (boolean) value;
    }

    public double getDouble() {
        // Integers are widened, so 3 gives 3.0; any other type, such as a Long or String, throws
        // ClassCastException.
        return (this.value instanceof Double ? (double) this.value
                : this.value == null ? 0 : ((Integer) this.value).doubleValue());
    }

    public int getInt() {
        // A Double is truncated, not rounded, so 2.9 gives 2.
        return (this.value instanceof Integer ? (int) this.value
                : this.value == null ? 0 : ((Double) this.value).intValue());
    }

    public long getLong() {
        // Only Long, null or Integer are accepted; a Double throws ClassCastException.
        return (this.value instanceof Long ? (long) this.value
                : this.value == null ? 0 : ((Integer) this.value).longValue());
    }

    public String getString() {
        return value == null ? "String not found" : value.toString();
    }
}
