/*
 * Wraps a value with the wall-clock milliseconds at which the wrapper was created.
 */
package me.selsarel.chestprotect.core.task;

public class Timestamped {
    final long timestamp;
    final Object value;

    public Object getValue() {
        return this.value;
    }

    public Timestamped(Object value) {
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }
}
