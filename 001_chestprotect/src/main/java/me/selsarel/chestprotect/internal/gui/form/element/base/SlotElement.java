/*
 * Adds to Element a settable slot number, which stays 0 until set, and resolveText, which builds
 * the button label from the display name and placeholder values.
 */
package me.selsarel.chestprotect.internal.gui.form.element.base;

import java.util.concurrent.Callable;

import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.lib.heads.form.element.button.FormButton;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SlotElement extends Element {
    private int slot = 0;

    protected SlotElement(FormButton item, @Nullable String[] placeholders, @Nullable Callable valueSupplier) {
        super(item, placeholders, valueSupplier);
    }

    /**
     * With no placeholders, the display name is returned as is; otherwise each token is swapped
     * for the value at the same index, so token {owner} with values [admin] turns "Chest of
     * {owner}" into "Chest of admin". Null values from a failed supplier leave their tokens in
     * place.
     */
    protected final @NotNull String resolveText() {
        return placeholders == null ? ((FormButton) this.item).displayName :
                StringUtils.replaceEach(((FormButton) this.item).displayName, placeholders,
                        parsePlaceholders(valueSupplier, placeholders.length));
    }

    public int getSlot() {
        return this.slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
