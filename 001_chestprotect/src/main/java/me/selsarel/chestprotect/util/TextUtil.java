package me.selsarel.chestprotect.util;

/**
 * The text helpers under the name most callers use; the shared ones live in NameUtils.
 */
public class TextUtil extends NameUtils {

    /**
     * Turns colour codes of a user-given name into colours, as names are kept.
     */
    public static String normalize(String string) {
        // Same call as fromLegacyColors, so both give identical output for the same input.
        return translateColors(string);
    }

    /**
     * Reads a stored name, written with ampersand colour codes, back into colours.
     */
    public static String fromLegacyColors(String string) {
        return translateColors(string);
    }

    /**
     * A configured number format is a DecimalFormat pattern already.
     */
    public static String toPattern(String pattern) {
        // Returns the input unchanged, null included.
        return pattern;
    }
}
