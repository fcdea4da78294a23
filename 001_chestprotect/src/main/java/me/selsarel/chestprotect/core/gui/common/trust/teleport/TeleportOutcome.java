/*
 * Click result from getClickOutcome: success skips onItemClick, and cancel is then returned.
 */
package me.selsarel.chestprotect.core.gui.common.trust.teleport;

public class TeleportOutcome {
   public final boolean success;
   public final boolean cancel;

   public TeleportOutcome(boolean success, boolean cancel) {
      this.success = success;
      this.cancel = cancel;
   }
}
