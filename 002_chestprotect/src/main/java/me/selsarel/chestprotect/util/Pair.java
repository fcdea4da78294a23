/*
 * Immutable key-and-value holder with value equality, so it can serve as a map key. The key must
 * be non-null, while the value may be null. equals and hashCode both cover the two fields.
 */
package me.selsarel.chestprotect.util;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class Pair {

    private final Object key;
    private final Object value;

    public Pair(@NotNull Object key, Object value) {
        this.key = Objects.requireNonNull(key, "key required");
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Pair) {
            Pair pair = (Pair) object;
            return pair.key.equals(this.key) && Objects.equals(pair.value, this.value);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    public @NotNull Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
