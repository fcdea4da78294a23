/*
 * Shows a two-choice modal for switching a setting on or off, filling placeholders in the title,
 * body and button from a supplier that is called anew on each build. The button key is picked from
 * the current state, and the player's response goes to a callback whose boolean result decides
 * whether the menu goes back to its parent.
 */
package me.selsarel.chestprotect.gui.common.prompt.click;

import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.function.Predicate;

import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.internal.gui.form.element.base.ModalFormElement;
import me.selsarel.chestprotect.form.ModalFormMenu;

import org.apache.commons.lang.StringUtils;
import org.geysermc.cumulus.response.ModalFormResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToggleForm extends ModalFormMenu {

    private final String[] placeholders;
    private final Callable contentSupplier;
    private final Function callback;
    private final String key;
    private final boolean enabled;

    public ToggleForm(String key, @NotNull PlayerSession session, String[] placeholders,
                      Callable contentSupplier, boolean enabled, Function callback) {
        super("toggle", session);
        this.key = key;
        this.enabled = enabled;
        this.placeholders = placeholders;
        this.contentSupplier = contentSupplier;
        this.callback = callback;
        this.rebuildContent();
    }

    @Override
    @NotNull
    public String getTitle() {
        try {
            // The supplier is required here: a null contentSupplier fails inside the try and
            // surfaces as a RuntimeException.
            return this.group.title.replace("{title}",
                    StringUtils.replaceEach(this.group.getValue(key + ".title"),
                            this.placeholders, (String[])this.contentSupplier.call()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    @Override
    protected String getContent() {
        try {
            return this.group.description == null ? null : this.group.description.replace("{content}",
                    StringUtils.replaceEach(this.group.getValue(key + ".content"),
                            this.placeholders, (String[])this.contentSupplier.call()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void populateButtons() {
        // An enabled setting offers "disable" and a disabled one "enable", so the button names the
        // change it would make.
        ModalFormElement.create(this, this.enabled ? "disable" : "enable", this.placeholders, this.contentSupplier,
                (Predicate<ModalFormResponse>) response -> {
            // The raw Function must return a Boolean; on true the menu returns to its parent, and
            // the predicate yields false either way.
            boolean success = (boolean) this.callback.apply(response);

            if (success) {
                this.returnToParent();
            }

            return false;
                });
    }
}
