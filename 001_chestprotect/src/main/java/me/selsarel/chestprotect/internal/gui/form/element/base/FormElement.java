/*
 * Form button element that wires a FormButton into an AbstractForm. buildIfValid checks the
 * button, plays its sound to the viewer and then calls the subclass's buildForm. Later,
 * handleResponse runs the button's click action and then a response check, and returns that
 * check's result. When no check is given, the default one cancels the menu.
 */
package me.selsarel.chestprotect.internal.gui.form.element.base;

import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.lib.heads.form.element.button.FormButton;
import me.selsarel.chestprotect.form.AbstractForm;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.response.FormResponse;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FormElement extends SlotElement {
    private final @Nullable Predicate<FormResponse> responseCheck;

    /**
     * The raw Predicate parameter is stored in a typed field, which is what the suppression
     * covers.
     */
    @SuppressWarnings("ConstantConditions")
    protected FormElement(@NotNull AbstractForm menu, @Nullable Predicate responseCheck, FormButton item,
                          @Nullable String[] placeholders, @Nullable Callable valueSupplier) {
        super(item, placeholders, valueSupplier);

        // Without a caller-supplied check, the default calls menu.handleCancel() and returns
        // false, so every response counts as not handled.
        this.responseCheck = responseCheck != null ? responseCheck :
                (response) -> {
                    menu.handleCancel();
                    return false;
                };
    }

    public abstract void buildForm(AbstractForm menu, @NotNull FormImage.Type defaultImageType, @Nullable String defaultImageUrl);

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * The click action runs before the check, and any exception from it is only logged, so the
     * check still runs and decides the return value.
     */
    public final boolean handleResponse(Player player, FormResponse response) {
        Consumer<Player> clickAction = (((FormButton) this.item).clickAction);

        if (clickAction != null) {
            try {
                clickAction.accept(player);
            } catch (Exception exception) {
                PluginCore.logError("Failed to execute base item callable.", exception);

            }
        }
        return this.responseCheck != null && this.responseCheck.test(response);
    }

    /**
     * Invalid buttons are skipped entirely, with no sound and no form entry.
     */
    public final void buildIfValid(AbstractForm menu, @NotNull FormImage.Type defaultImageType, @Nullable String defaultImageUrl) {
        if (((FormButton) this.item).isValid()) {
            ((FormButton) this.item).playSound(menu.viewer.getPlayer());

            buildForm(menu, defaultImageType, defaultImageUrl);
        }
    }
}
