/*
 * Makes 128-bit ids as two longs and parses their 26-digit text form back into those longs. One id
 * is made when the codec is built and is served as this server's connection. UniqueId is returned
 * where a Connection2 is expected, so it is assignable to that type.
 */
package me.selsarel.chestprotect.util;

import java.security.SecureRandom;

import me.selsarel.chestprotect.core.api.connection.Connection2;

/**
 * Makes and reads UniqueIds: 48 bits of creation time in milliseconds, then random bits; text form
 * is 26 Crockford base-32 digits.
 */
public class UniqueIdCodec {
    private static final char[] DIGITS = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
    private final SecureRandom random = new SecureRandom();
    /**
     * Declared after random because field initialisers run in order; nextId reads random, which
     * would still be null if this came first.
     */
    private final UniqueId id = nextId();

    public UniqueId nextId() {
        // The time shifted left by 16 fills the upper 48 bits of the first long; its low 16 bits
        // and the whole second long are random.
        return new UniqueId((System.currentTimeMillis() << 16) | (random.nextLong() & 0xFFFF), random.nextLong());
    }

    /**
     * The id of this server's connection, made once.
     */
    public Connection2 getConnection() {
        return id;
    }

    public static Connection2 forId(String id) {
        return parse(id);
    }

    static void writeDigits(char[] chars, long value, int count, int offset) {
        for (int i = count - 1; i >= 0; i--) {
            chars[offset + i] = DIGITS[(int) (value & 31)];
            value >>>= 5;
        }
    }

    private static long readDigits(String text, int count, int offset) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            // Lowercase input is accepted; any character outside DIGITS, such as I, L, O or U,
            // throws.
            int digit = new String(DIGITS).indexOf(Character.toUpperCase(text.charAt(offset + i)));
            if (digit < 0) {
                throw new IllegalArgumentException("Invalid unique id: " + text);
            }
            value = (value << 5) | digit;
        }
        return value;
    }

    public static UniqueId parse(String text) {
        if (text.length() != 26) {
            throw new IllegalArgumentException("Invalid unique id: " + text);
        }
        long upper = readDigits(text, 10, 0);
        long middle = readDigits(text, 8, 10);
        long lower = readDigits(text, 8, 18);
        // Ten digits hold 50 bits, and the shift keeps their low 48. The middle 40 bits split 16
        // into the first long and 24 into the top of the second. The last 40 bits fill the rest.
        return new UniqueId((upper << 16) | (middle >>> 24), ((middle & 0xFFFFFF) << 40) | lower);
    }
}
