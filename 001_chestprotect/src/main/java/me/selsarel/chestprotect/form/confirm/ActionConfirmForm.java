/*
 * Shows a simple form asking the session's player to confirm an action; the runnable and the two
 * integers go into a ConfirmHandler, and ConfirmMenu adds the buttons for it.
 */
package me.selsarel.chestprotect.form.confirm;

import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.action.confirm.ConfirmHandler;
import me.selsarel.chestprotect.action.confirm.ConfirmMenu;
import me.selsarel.chestprotect.form.SimpleFormMenu;

import org.jetbrains.annotations.NotNull;

public class ActionConfirmForm extends SimpleFormMenu {

    private final ConfirmHandler confirmData;

    public ActionConfirmForm(@NotNull PlayerSession session, int x, int y, @NotNull Runnable action) {
        super("action-confirm", session, session, false);
        this.confirmData = new ConfirmHandler(session, x, y, action);
        // Runs only after confirmData is assigned, so any hook it reaches, such as
        // populateButtons, sees a non-null handler.
        this.rebuildContent();
    }

    @Override
    protected void populateButtons() {
        ConfirmMenu.addButtons(this, viewer, confirmData);
    }
}
