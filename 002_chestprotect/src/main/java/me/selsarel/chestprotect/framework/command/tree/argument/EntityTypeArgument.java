/*
 * Lets an argument name a Bukkit entity type: completion offers every EntityType constant name
 * that matches the typed prefix, and parsing upper-cases the input before looking up the constant.
 */
package me.selsarel.chestprotect.framework.command.tree.argument;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.framework.command.tree.CommandTree;
import me.selsarel.chestprotect.util.TextUtils;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EntityTypeArgument extends ArgumentType {
   EntityTypeArgument(String name) {
      super(name);
   }

   @Override
   @Nullable
   public List getCompletions(@NotNull CommandTree root, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String prefix) {
      return CommandTree.filterStartingWith(prefix, Arrays.stream(EntityType.values()).map(Enum::toString).collect(Collectors.toList()));
   }

   @Override
   public Object parseValue(@NotNull CommandTree mainTree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String input) {
      // For example, "zombie" becomes ZOMBIE. An unknown name makes valueOf throw
      // IllegalArgumentException, which CommandArgument turns into invalid input.
      return EntityType.valueOf(TextUtils.toUpper(input));
   }
}
