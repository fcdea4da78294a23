/*
 * Immutable pairing of an integer code with a text label, exposed as public final fields.
 */
package me.selsarel.chestprotect.util;

public class CodeLabel {
    public final int code;
    public final String label;

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
