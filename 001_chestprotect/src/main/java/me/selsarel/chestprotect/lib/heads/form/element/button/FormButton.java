/*
 * Concrete form button that adds a replaceable IntSet item provider to BaseButton's image, slot
 * and close-form settings. Whether the button is dynamic is set by a constructor flag, not derived
 * from its ElementType. withItemProvider makes a copy that differs only in its provider, while
 * setItemProvider changes this instance in place.
 */
package me.selsarel.chestprotect.lib.heads.form.element.button;

import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.chestprotect.lib.heads.form.element.ElementType;
import me.selsarel.chestprotect.compat.intset.IntSet;

import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormButton extends BaseButton {

    private IntSet itemProvider;
    private final boolean dynamic;

    public FormButton(@NotNull ElementType type, String key, @NotNull String displayName,
                      FormImage.Type imageType, String imageUrl,
                      boolean enabled, IntSet itemProvider, int slot, boolean dynamic, boolean valid, boolean closeForm,
                      @Nullable Map<String, Object> attributes, @Nullable Consumer clickAction,
                      boolean cloneItem, Object[] soundData) {
        super(type, key, displayName, imageType, imageUrl, enabled, valid, closeForm, attributes, clickAction, cloneItem,
                soundData, slot
        );

        this.itemProvider = itemProvider;
        // isDynamic returns this stored flag as it is, even when it disagrees with the
        // ElementType's own isDynamic.
        this.dynamic = dynamic;
    }

    public void setItemProvider(@NotNull IntSet itemProvider) {
        this.itemProvider = itemProvider;
    }

    /**
     * Create a new Button with the provided item provider,
     * but all other attributes will be the same.
     *
     * @param itemStack The item provider to use
     * @return the new button
     */
    public @NotNull
    FormButton withItemProvider(@NotNull IntSet itemStack) {
        // The copy takes the current slot value and is passed the same attributes map, click
        // action and soundData array references as this button.
        return new FormButton(type, key, displayName, imageType, imageUrl, enabled, itemStack, slot, dynamic, valid, closeForm, attributes, clickAction, cloneStack, soundData);
    }

    @Override
    public boolean isDynamic() {
        return dynamic;
    }

    @Override
    public @NotNull
    IntSet getItemProvider() {
        return itemProvider;
    }

}
