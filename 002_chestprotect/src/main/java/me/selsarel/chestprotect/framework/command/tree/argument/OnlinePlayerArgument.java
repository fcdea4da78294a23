/*
 * Resolves an argument to an online player by name through Bukkit, and completes it from player
 * names via CommandTree.
 */
package me.selsarel.chestprotect.framework.command.tree.argument;

import java.util.List;
import java.util.Objects;

import me.selsarel.chestprotect.framework.command.tree.CommandTree;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class OnlinePlayerArgument extends ArgumentType {
   OnlinePlayerArgument(String name, String messageKey) {
      super(name, messageKey);
   }

   @Override
   @Nullable
   public List getCompletions(@NotNull CommandTree root, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String prefix) {
      return CommandTree.completePlayerNames(prefix, player);
   }

   @Override
   public Object parseValue(@NotNull CommandTree mainTree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String input) {
      // getPlayerExact returns null when no online player has that name; requireNonNull then
      // throws, and the failure is reported with the general.input.offline message.
      return Objects.requireNonNull(Bukkit.getPlayerExact(input));
   }
}
