/*
 * Treats an argument as the name of a child command of the tree being completed or parsed.
 */
package me.selsarel.chestprotect.framework.command.tree.argument;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.framework.command.tree.CommandTree;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SubCommandArgument extends ArgumentType {
   SubCommandArgument(String name) {
      super(name);
   }

   @Override
   @Nullable
   public List getCompletions(@NotNull CommandTree root, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String prefix) {
      // Offers only the children that filterPermitted keeps for this player, which may be null,
      // and then narrows them by the typed prefix.
      return CommandTree.filterStartingWith(prefix, (List)CommandTree.filterPermitted(player, root.getChildren()).map(CommandTree::getName).collect(Collectors.toList()));
   }

   @Override
   public Object parseValue(@NotNull CommandTree mainTree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String input) {
      // Looks the name up among mainTree's children; a missing name fails requireNonNull and is
      // reported as invalid input.
      return Objects.requireNonNull(mainTree.getChild(input));
   }
}
