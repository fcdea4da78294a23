/*
 * Shows a custom form with one text field, hands what the player typed to a callback, then goes
 * back to the parent menu.
 */
package me.selsarel.chestprotect.form.confirm;

import java.util.function.Consumer;

import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.form.CustomFormMenu;

import org.geysermc.cumulus.CustomForm;
import org.geysermc.cumulus.response.CustomFormResponse;
import org.jetbrains.annotations.NotNull;

public class InputForm extends CustomFormMenu {

    private final Consumer<String> callback;

    public InputForm(@NotNull PlayerSession session, Consumer<String> callback) {
        super("input", session);
        this.callback = callback;
        this.rebuildContent();
    }

    @Override
    protected void addComponents() {
        ((CustomForm.Builder) builder).input(group.getValue("input"));
    }

    @Override
    protected void handleResponse(CustomFormResponse response) {
        // The callback gets the first input when the response is correct and null otherwise, so
        // callers must handle null; returnToParent follows in both cases, after the callback has
        // run.
        this.callback.accept(response.isCorrect() ? response.getInput(0) : null);
        this.returnToParent();
    }
}
