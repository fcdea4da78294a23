/*
 * Kind of an item, read from the text before the first underscore in its key, with a way to strip
 * that prefix again.
 */
package me.selsarel.chestprotect.internal.gui.items.base;

import me.selsarel.chestprotect.util.NameUtils;

import org.jetbrains.annotations.NotNull;

public enum ItemKind {
    STATIC, LIST, COMMON;

    /**
     * Example: "list_chest" yields LIST, while "misc_chest", "chest" and "_chest" all fall back to
     * STATIC.
     */
    public static @NotNull ItemKind fromKey(String key) {
        int type = key.indexOf("_");

        if (type != -1) {
            try {
                return ItemKind.valueOf(NameUtils.toUpper(key.substring(0, type)));
            } catch (IllegalArgumentException ex) {
                // ignore
            }
        }

        return STATIC;
    }

    public @NotNull String resolveKey(String key) {
        return stripPrefix(key);
    }

    /**
     * Drops the constant's name length plus one characters without checking that they match, so
     * LIST turns "list_chest" into "chest". Keys shorter than that come back unchanged, and STATIC
     * never strips.
     */
    public @NotNull String stripPrefix(String key) {
        if (this != ItemKind.STATIC) {
            try {
                return key.substring(this.toString().length() + 1);
            } catch (IndexOutOfBoundsException ex) {
                // ignore
            }
        }

        return key;
    }
}
