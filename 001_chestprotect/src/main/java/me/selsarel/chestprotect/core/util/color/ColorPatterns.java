package me.selsarel.chestprotect.core.util.color;

import java.util.regex.Pattern;

/**
 * Hex colours in texts are written "{#RRGGBB}".
 */
public final class ColorPatterns {
    /**
     * Needs exactly six hex digits in either case, so "{#FFF}" does not match.
     */
    public static final Pattern HEX_PATTERN = Pattern.compile("\\{#[0-9a-fA-F]{6}}");

    private ColorPatterns() {
    }
}
