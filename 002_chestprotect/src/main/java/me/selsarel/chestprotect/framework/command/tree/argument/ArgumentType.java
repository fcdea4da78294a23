/*
 * Defines the abstract kind of a command argument: how it offers tab completions, how it turns raw
 * input into a value, and which message reports bad input. Static fields hold shared instances of
 * each concrete kind, built from subclasses such as the ones below. A CommandArgument wraps one of
 * these instances. It calls getCompletions and parseValue, and calls sendError when parsing fails.
 * A null message key makes sendError send nothing.
 */
package me.selsarel.chestprotect.framework.command.tree.argument;

import java.util.List;

import me.selsarel.chestprotect.framework.ChestProtect;
import me.selsarel.chestprotect.framework.command.tree.CommandTree;
import me.selsarel.chestprotect.api.framework.exceptions.command.InvalidInputException;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ArgumentType {
   /**
    * Shared instances for command definitions; several use the same display name, such as "number"
    * or "player", yet are distinct classes with their own message keys.
    */
   public static ArgumentType text = new TextArgument("text");
   public static ArgumentType numberInput = new PromptNumberArgument("number", "general.input.number");
   public static ArgumentType number = new NumberArgument("number");
   public static ArgumentType plainNumber = new PlainNumberArgument("number");
   public static ArgumentType bool = new BooleanArgument("boolean");
   public static ArgumentType time = new TimeArgument("time");
   public static ArgumentType player = new PlayerArgument("player", "general.input.player");
   public static ArgumentType onlinePlayer = new OnlinePlayerArgument("player", "general.input.offline");
   public static ArgumentType entityType = new EntityTypeArgument("entity-type");
   public static ArgumentType command = new SubCommandArgument("cmd");
   public static ArgumentType confirm = new ConfirmArgument("confirm");
   public static ArgumentType world = new WorldArgument("world", "general.input.world");
   public final String name;
   @Nullable
   protected final String messageKey;

   public ArgumentType(String name) {
      // Derives the message key from the name; for example, the name "time" gives
      // "general.input.time".
      this(name, "general.input." + name);
   }

   public ArgumentType(String name, @Nullable String messageKey) {
      this.name = name;
      this.messageKey = messageKey;
   }

   /**
    * May return null or an empty list, and CommandArgument.tabComplete then shows the plain usage
    * text instead.
    */
   @Nullable
   public abstract List getCompletions(@NotNull CommandTree tree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String input);

   /**
    * Implementations may throw InvalidInputException or any other exception;
    * CommandArgument.parseValue converts the others, except IllegalStateException, into
    * InvalidInputException.
    */
   public abstract Object parseValue(@NotNull CommandTree tree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String input) throws InvalidInputException;

   public void sendError(@NotNull CommandSender sender, int pos, String input, String arg) {
      String key = this.getMessageKey(sender);
      if (key != null) {
         // {pos} is shown one-based, so pos 0 appears as 1; {expected} receives the argument's
         // localized usage string.
         ChestProtect.getInstance().getLanguageBase().get(sender).sendMessage(key, new String[]{"{pos}", "{input}", "{expected}"}, new String[]{String.valueOf(pos + 1), input, arg});
      }

   }

   /**
    * Subclasses can override this to choose a key per sender; the base always returns the fixed
    * key from the constructor.
    */
   @Nullable
   protected String getMessageKey(@NotNull CommandSender sender) {
      return this.messageKey;
   }
}
