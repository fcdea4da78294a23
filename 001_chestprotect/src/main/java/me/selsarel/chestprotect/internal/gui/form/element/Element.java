/*
 * Base for form elements: holds a menu item, the placeholder tokens to replace in its text, and a
 * Callable that yields their values, plus a static helper that calls it.
 */
package me.selsarel.chestprotect.internal.gui.form.element;

import java.util.concurrent.Callable;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Element {
    public final MenuElement item;
    protected final @Nullable String[] placeholders;
    protected final Callable valueSupplier;

    protected Element(@NotNull MenuElement item, @Nullable String[] placeholders, Callable valueSupplier) {
        this.item = item;
        this.placeholders = placeholders;
        this.valueSupplier = valueSupplier;
    }

    /**
     * Expects the Callable to return a String[]; any exception, including a failed cast, is logged
     * and answered with an array of placeholderAmount nulls, so callers still get one entry per
     * token.
     */
    protected static @NotNull String[] parsePlaceholders(Callable valueSupplier, int placeholderAmount) {
        try {
            return (String[]) valueSupplier.call();
        } catch (Exception exception) {
            PluginCore.logError("Failed to parse placeholder array", exception);
            return new String[placeholderAmount];
        }
    }

    public abstract boolean isEnabled();
}
