/*
 * Resolves an argument to the player that the plugin's player manager finds for the typed name,
 * and shares player-name completion with OnlinePlayerArgument.
 */
package me.selsarel.chestprotect.framework.command.tree.argument;

import java.util.List;
import java.util.Objects;

import me.selsarel.chestprotect.framework.ChestProtect;
import me.selsarel.chestprotect.framework.command.tree.CommandTree;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PlayerArgument extends ArgumentType {
   PlayerArgument(String name, String messageKey) {
      super(name, messageKey);
   }

   @Override
   @Nullable
   public List getCompletions(@NotNull CommandTree root, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String prefix) {
      return CommandTree.completePlayerNames(prefix, player);
   }

   @Override
   public Object parseValue(@NotNull CommandTree mainTree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String input) {
      // A null lookup result fails requireNonNull, and CommandArgument reports that as invalid
      // input under the general.input.player key.
      return Objects.requireNonNull(ChestProtect.getInstance().getPlayerManager().getPlayerByName(input, false));
   }
}
