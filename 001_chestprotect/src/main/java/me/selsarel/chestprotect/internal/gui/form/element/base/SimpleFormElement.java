/*
 * Simple form element, one button per element in a button list. create finds the FormButton under
 * a key in the menu's settings and registers it if valid, using either the image type and URL
 * stored on the button or ones the caller passes. buildForm adds the button with or without an
 * image, in the plain or optional form depending on the button's closeForm flag.
 */
package me.selsarel.chestprotect.internal.gui.form.element.base;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.chestprotect.internal.gui.items.base.value.ValueItemGroup;
import me.selsarel.chestprotect.lib.heads.form.element.button.FormButton;
import me.selsarel.chestprotect.form.AbstractForm;

import org.geysermc.cumulus.response.FormResponse;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleFormElement extends FormElement {

    protected SimpleFormElement(@NotNull AbstractForm menu, @Nullable Predicate responseCheck,
                                FormButton item, @Nullable String[] placeholders, @Nullable Callable valueSupplier) {
        super(menu, responseCheck, item, placeholders, valueSupplier);
    }

    /**
     * Looks the item up once to read its imageType and imageUrl, then delegates, and the overload
     * looks the same key up again for the element itself.
     */
    public static @NotNull SimpleFormElement create(AbstractForm menu, String key, @Nullable String[] placeholders,
                                                    @Nullable Callable valueSupplier, @Nullable Predicate responseCheck) {

        FormButton item = ((FormButton) ((ValueItemGroup) menu.getSettings()).getItem(key));
        return create(menu, key, item.imageType, item.imageUrl, placeholders, valueSupplier, responseCheck);
    }

    /**
     * The image arguments override the button's own; they reach buildForm only through
     * buildIfValid and are not stored on the element.
     */
    public static @NotNull SimpleFormElement create(AbstractForm menu, String key, FormImage.Type imageUrlType,
                                                    String imageUrl, @Nullable String[] placeholders, @Nullable Callable valueSupplier,
                                                    @Nullable Predicate responseCheck) {
        SimpleFormElement element = new SimpleFormElement(menu, responseCheck,
                ((FormButton) ((ValueItemGroup) menu.getSettings()).getItem(key)),
                placeholders, valueSupplier);

        element.buildIfValid(menu, imageUrlType, imageUrl);
        return element;
    }

    @Override
    public void buildForm(AbstractForm menu, @NotNull FormImage.Type defaultImageType, @Nullable String defaultImageUrl) {
        // A null URL picks the imageless overload, so the image type is then ignored; for example,
        // imageUrl null with PATH gives a text-only button. Optional buttons pass true so they are
        // added.
        menu.addAction(this, form -> {
            if (((FormButton) item).closeForm) {
                if (defaultImageUrl == null) {
                    form.optionalButton(resolveText(), true);
                } else {
                    form.optionalButton(resolveText(), defaultImageType, defaultImageUrl, true);
                }
            } else {
                if (defaultImageUrl == null) {
                    form.button(resolveText());
                } else {
                    form.button(resolveText(), defaultImageType, defaultImageUrl);
                }
            }
        });
    }
}
