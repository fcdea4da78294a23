/*
 * Runs a confirmed action and then closes the menu view, either at once or after a delay, with
 * separate delays for success and failure. onSuccess runs the action before it closes the view,
 * while onFailure only closes it.
 */
package me.selsarel.chestprotect.internal.menu.impl.confirm;

import me.selsarel.chestprotect.internal.chat.ChatMessage;
import me.selsarel.chestprotect.internal.menu.view.MenuView;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ConfirmationHandler {

    protected final Runnable action;
    protected final int delayOnSuccess;
    protected final int delayOnFailure;

    public ConfirmationHandler(@NotNull ChatMessage output, int delayOnSuccess, int delayOnFailure, @NotNull Runnable action) {
        this.action = action;
        this.delayOnSuccess = delayOnSuccess;
        this.delayOnFailure = delayOnFailure;
    }

    public void onFailure(Player player, MenuView view) {
        if (delayOnFailure > 0) {
            view.closeDelayed(delayOnFailure);
        } else {
            view.close();
        }
    }

    public void onSuccess(Player player, MenuView view) {
        action.run();

        // A delay of zero or below closes immediately; for example, a delayOnSuccess of 20 calls
        // closeDelayed(20) after the action has run.
        if (delayOnSuccess > 0) {
            view.closeDelayed(delayOnSuccess);
        } else {
            view.close();
        }
    }
}
