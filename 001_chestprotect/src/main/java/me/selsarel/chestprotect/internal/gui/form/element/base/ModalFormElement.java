/*
 * Modal form element: create looks up the FormButton under a key in the menu's settings group,
 * wraps it and registers it if valid. A modal holds at most two buttons, so buildForm fills the
 * first or second one depending on how many the menu already counts, and adds nothing after that.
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

public class ModalFormElement extends FormElement {

    protected ModalFormElement(@NotNull AbstractForm menu, @Nullable Predicate responseCheck,
                               FormButton item, @Nullable String[] placeholders, @Nullable Callable valueSupplier) {
        super(menu, responseCheck, item, placeholders, valueSupplier);
    }

    /**
     * Settings must be a ValueItemGroup holding the key, or the cast or getItem throws; the PATH
     * type and null URL passed on go unused by this buildForm.
     */
    public static @NotNull ModalFormElement create(AbstractForm menu, String key, @Nullable String[] placeholders,
                                                   @Nullable Callable valueSupplier, @Nullable Predicate responseCheck) {
        ModalFormElement element = new ModalFormElement(menu, responseCheck,
                ((FormButton) ((ValueItemGroup) menu.getSettings()).getItem(key)), placeholders, valueSupplier);
        element.buildIfValid(menu, FormImage.Type.PATH, null);
        return element;
    }

    @Override
    public void buildForm(AbstractForm menu, @NotNull FormImage.Type defaultImageType, @Nullable String defaultImageUrl) {
        // The count is read inside the lambda, so it reflects the menu when the lambda runs: 0
        // fills button 1, 1 fills button 2, 2 or more adds nothing. closeForm buttons use the
        // optional variants with true as the add flag.
        menu.addAction(this, form -> {
            if (((FormButton) item).closeForm) {
                if (menu.getButtonCount() < 1) {
                    form.optionalButton1(resolveText(), true);
                } else if (menu.getButtonCount() < 2) {
                    form.optionalButton2(resolveText(), true);
                }
            } else {
                if (menu.getButtonCount() < 1) {
                    form.button1(resolveText());
                } else if (menu.getButtonCount() < 2) {
                    form.button2(resolveText());
                }
            }
        });
    }
}
