package me.selsarel.chestprotect.lib.heads.form.element;

import me.selsarel.chestprotect.util.NameUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Element kind, taken from the config key's prefix before the first underscore.
 */
public enum ElementType {

    NORMAL, PLACEHOLDER, CHILD, CUSTOM, REFRESH, ENTRY;

    @NotNull
    public static ElementType fromKey(String key) {
        // Keys without an underscore, or whose prefix is no known type, are NORMAL, e.g.
        // "child_owner" gives CHILD, "my_item" gives NORMAL.
        final int colIndex = key.indexOf("_");
        if (colIndex != -1) {
            try {
                return ElementType.valueOf(NameUtils.toUpper(key.substring(0, colIndex)));
            } catch (IllegalArgumentException ignored) {
            }
        }

        return NORMAL;
    }

    /**
     * Leave the element name if type is {@link #NORMAL} or {@link #CUSTOM}
     *
     * @param element element
     * @return the element without the type prefix
     */
    public @NotNull
    String stripPrefix(String element) {
        // Removes the type name plus its underscore, e.g. "CHILD_owner" becomes "owner". The
        // prefix length is taken from the constant name, not from the key, so this relies on the
        // key carrying exactly that prefix.
        return this == NORMAL || this == CUSTOM ? element : element.substring(this.toString().length() + 1);
    }

    public final boolean isPlaceholderLike() {
        return this == PLACEHOLDER || this == CUSTOM;
    }

    public final boolean isChildLike() {
        return this == CHILD || this == ENTRY;
    }

    public @NotNull String resolveKey(String element) {
        return stripPrefix(element);
    }

    public @NotNull String formatKey(String element) {
        return stripPrefix(element);
    }

    /**
     * Items with no fixed slot of their own.
     */
    public final boolean isDynamic() {
        return isChildLike();
    }

    public final boolean isSingleSlot() {
        return isChildLike();
    }

}
