/*
 * A 128-bit identifier kept as two longs. It provides signed ordering, hashing, a 16-byte
 * big-endian form, a 26-character text form and an increment step. New ids come from the Redis
 * handler's nextId. Text is parsed through UniqueIdCodec, which also writes the digits for
 * toString.
 */
package me.selsarel.chestprotect.util;

import java.io.Serial;
import java.io.Serializable;

import me.selsarel.chestprotect.core.RedisManager;
import me.selsarel.chestprotect.core.api.connection.Connection2;

public class UniqueId implements Serializable, Comparable, Connection2 {

    @Serial
    private static final long serialVersionUID = -3563159514112487717L;
    private static final long HIGH_MASK = 0xFFFFFFFFFFFF0000L; // High bits with the lowest 16 bits cleared
    private static final long LOW_MASK  = ( 1 << 16 ) - 1; // Lowest 16 bits

    private long high;
    private long low;

    public UniqueId() {}

    public UniqueId(long high, long low) {
        this.high = high;
        this.low = low;
    }

    public long getHigh() {
        return high;
    }

    public long getLow() {
        return low;
    }

    public long getUpperBits() {
        // The unsigned shift drops the lowest 16 bits of high, leaving its top 48 bits as a
        // non-negative number.
        return this.high >>> 16;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[16];

        // Bytes 0 to 7 hold high and bytes 8 to 15 hold low, most significant byte first.
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) ((this.high >> (7 - i) * 8) & 0xFF);
        }

        for (int i = 8; i < 16; i++) {
            bytes[i] = (byte) ((this.low >> (15 - i) * 8) & 0xFF);
        }

        return bytes;
    }

    /**
     * Counts across low and the lowest 16 bits of high, and leaves the top 48 bits of high
     * unchanged. With high 0x1FFFF and low -1, the 16-bit field is full, so the result is high
     * 0x10000 and low 0. The field wraps to zero rather than carrying upward.
     */
    public UniqueId increment() {
        final long x = this.low;

        if (x != (long) -1) {
            return new UniqueId(this.high, x + 1);
        } else {
            long y = this.high;

            if ((y & LOW_MASK) != LOW_MASK) {
                return new UniqueId(y + 1, 0L);
            } else {
                return new UniqueId(y & HIGH_MASK, 0L);
            }
        }
    }

    /**
     * Returns a hash code for this id.
     */
    @Override
    public int hashCode() {
        long hilo = high ^ low;
        // Folds the 64-bit XOR of both halves into 32 bits by XORing its upper and lower words.
        return ((int)(hilo >> 32)) ^ (int) hilo;
    }

    /**
     * Determines whether or not two {@code UniqueId} instances are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires an exact class match, so a subclass instance never equals a UniqueId.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        UniqueId id = (UniqueId) obj;
        return this.high == id.high && this.low == id.low;
    }

    public static UniqueId fromString(String string) {
        return UniqueIdCodec.parse(string);
    }

    public static UniqueId generate() {
        return RedisManager.getInstance().getHandler().nextId();
    }

    /**
     * Compares high first, then low, both signed, so an id with a negative high sorts before one
     * with a positive high.
     */
    public int compare(UniqueId other) {
        return (this.high < other.high ? -1 :
                (this.high > other.high ? 1 :
                        (this.low < other.low ? -1 :
                                (this.low > other.low ? 1 : 0))));
    }

    @Override
    public String toString() {
        final char[] chars = new char[26];
        UniqueIdCodec.writeDigits(chars, getUpperBits(), 10, 0);
        UniqueIdCodec.writeDigits(chars, ((this.high & 0xFFFF) << 24) | (this.low >>> 40), 8, 10);
        UniqueIdCodec.writeDigits(chars, this.low, 8, 18);
        return new String(chars);
    }

    @Override
    public int compareTo(Object o) {
        return compare((UniqueId) o);
    }
}
