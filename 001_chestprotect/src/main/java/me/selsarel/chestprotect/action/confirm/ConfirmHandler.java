/*
 * Decides what a confirmation screen does after each choice: confirming runs the stored callback,
 * and either choice then moves the view up by its configured target or closes it.
 */
package me.selsarel.chestprotect.action.confirm;

import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ConfirmHandler {
   protected final Runnable callback;
   protected final int confirmTarget;
   protected final int cancelTarget;

   public ConfirmHandler(@NotNull PlayerSession session, int confirmTarget, int cancelTarget, @NotNull Runnable callback) {
      this.callback = callback;
      this.confirmTarget = confirmTarget;
      this.cancelTarget = cancelTarget;
   }

   public void onCancel(Player player, MenuView view) {
      // A target of zero or below closes the menu instead of navigating.
      if (this.cancelTarget > 0) {
         view.navigateUp(this.cancelTarget);
      } else {
         view.closeMenu();
      }

   }

   public void onConfirm(Player player, MenuView view) {
      // The callback runs before navigation, so it runs even when the menu then closes.
      this.callback.run();
      if (this.confirmTarget > 0) {
         view.navigateUp(this.confirmTarget);
      } else {
         view.closeMenu();
      }

   }
}
