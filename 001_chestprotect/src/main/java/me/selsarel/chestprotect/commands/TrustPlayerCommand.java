/*
 * Opens the main menu on another player's data for the sender. The named player is first resolved
 * from the arguments. Their data is then fetched or loaded asynchronously, and their protections
 * are loaded if still needed. Only after that does the menu open for the sender.
 */
package me.selsarel.chestprotect.commands;

import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.gui.menu.MainMenu;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

class TrustPlayerCommand extends AbstractSubCommand {
   final AdminCommand plugin;

   TrustPlayerCommand(AdminCommand parent, String name, boolean flag) {
      super(name, flag);
      this.plugin = parent;
   }

   @Override
   public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
      PlayerInfo target;
      try {
         // If the "player" argument cannot be resolved, the LoadException ends the command with
         // false.
         target = (PlayerInfo)this.getInsertedArgument(sender, "player");
      } catch (LoadException e) {
         return false;
      }

      // The cast is unchecked, so the sender must be a player.
      Player player = (Player)sender;
      this.plugin.players.getOrLoadPlayerAsync(target.getUuid()).thenAccept((targetData) -> {
         // Data loaded for an offline player lists only the ids of its protections, so they are loaded before the menu lists them.
         (((PlayerData) targetData).loaded ? CompletableFuture.completedFuture(null) : this.plugin.players.loadPlayerProtectionsAsync((PlayerData) targetData)).thenRun(() -> {
            PluginCore.getInstance().getTaskManager().openMenu(player, () -> {
               (new MainMenu(this.plugin.players.getPlayerCached(player.getUniqueId()), (PlayerData) targetData)).open();
            }, null);
         });
      });
      // Returns true as soon as loading starts; the menu opens later, once both futures complete.
      // If either future fails, the chained callbacks are skipped and no menu opens.
      return true;
   }
}
