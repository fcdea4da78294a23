/*
 * Builds a confirmation menu with an info item plus confirm and cancel buttons, whose clicks go to
 * a ConfirmHandler holding the callback and both navigation targets.
 */
package me.selsarel.chestprotect.action.confirm;

import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.core.integration.menu.MenuFactory;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ConfirmMenu extends PagedInventoryMenu {
   protected final ConfirmHandler handler;

   public ConfirmMenu(@NotNull PlayerSession session, int confirmTarget, int cancelTarget, @NotNull Runnable callback) {
      super("action-confirm", session);
      this.handler = new ConfirmHandler(session, confirmTarget, cancelTarget, callback);
      this.rebuildContent();
   }

   /**
    * Static so any MenuView can add the same pair of buttons; the player is read once here and
    * captured by both click actions.
    */
   public static void addButtons(MenuView view, PlayerSession session, ConfirmHandler handler) {
      Player player = session.getPlayer();
      // Each click delegates to the handler, which runs the callback on confirm and then navigates
      // or closes on either choice.
      MenuFactory.createMenuItem(view, "confirm", null, null, null, null, null, () -> {
         handler.onConfirm(player, view);
         return false;
      });
      MenuFactory.createMenuItem(view, "cancel", null, null, null, null, null, () -> {
         handler.onCancel(player, view);
         return false;
      });
   }

   @Override
   protected void populateButtons() {
      StackItem.create(this, "info");
      addButtons(this, this.viewer, this.handler);
   }
}
