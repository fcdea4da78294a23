package me.selsarel.chestprotect.core.storage.resolver;

/**
 * A value of an ExpiringCache with the time it was put in.
 */
public class ExpiringValue {
    public final Object value;
    /**
     * Set once at construction, in epoch milliseconds. The age is now minus this value.
     */
    public final long timestamp = System.currentTimeMillis();

    public ExpiringValue(Object value) {
        this.value = value;
    }
}
