/*
 * Pairs an ArgumentType with a required or optional flag and a type name used for localized usage
 * text; it is the entry point for completing and parsing one argument. tabComplete tries the
 * overridable getCompletions first, then the type's own completions, and finally falls back to the
 * usage string. parse narrows the sender to a Player and delegates through parseValue to the type.
 * On InvalidInputException it sends the type's error message before rethrowing.
 */
package me.selsarel.chestprotect.framework.command.tree.argument;

import java.util.Collections;
import java.util.List;

import me.selsarel.chestprotect.framework.ChestProtect;
import me.selsarel.chestprotect.framework.command.tree.CommandTree;
import me.selsarel.chestprotect.internal.messages.Language;
import me.selsarel.chestprotect.util.TextUtils;
import me.selsarel.chestprotect.api.framework.exceptions.command.InvalidInputException;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandArgument {
   private static final String requiredFormat = "<{0}>";
   private static final String optionalFormat = "[{0}]";
   /**
    * Shared optional confirm argument; setRequired returns the same instance, so this field holds
    * the object with required set to false.
    */
   public static CommandArgument confirmArgument = new CommandArgument(ArgumentType.confirm).setRequired(false);
   @NotNull
   protected final ArgumentType argumentType;
   @NotNull
   protected final String typeName;
   protected boolean required = true;

   public CommandArgument(@NotNull ArgumentType type) {
      this(type, type.name);
   }

   public CommandArgument(@NotNull ArgumentType argumentType, @NotNull String typeName) {
      this.argumentType = argumentType;
      // Lower-cased so the "command.argument.type." language keys are looked up in lower case,
      // whatever case the caller passes.
      this.typeName = TextUtils.toLower(typeName);
   }

   public Object getDefaultValue() {
      return null;
   }

   protected final String getTypeName(CommandSender sender) {
      return Language.get(sender).getString("command.argument.type." + this.typeName);
   }

   public String getUsage(CommandSender sender) {
      // Picks the "required" or "optional" template from the sender's language and replaces {arg}
      // with the localized type name.
      return Language.get(sender).getString("command.argument." + (this.required ? "required" : "optional")).replace("{arg}", this.getTypeName(sender));
   }

   public String getPlainUsage(CommandSender sender) {
      // Color codes are stripped because this text is also returned as a tab-completion entry.
      return ChatColor.stripColor(this.getUsage(sender));
   }

   @NotNull
   public ArgumentType getArgumentType() {
      return this.argumentType;
   }

   @NotNull
   public final List tabComplete(@NotNull CommandTree mainTree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String prefix) {
      // A subclass's completions take precedence; the base returns null, which means none are
      // defined, so the argument type is asked next.
      List results = this.getCompletions(mainTree, player, prefix);
      if (results == null) {
         results = this.argumentType.getCompletions(mainTree, player, args, pos, prefix);
      }

      // A null or empty result is replaced by a single plain usage entry, so the returned list is
      // never empty; the possibly null player is passed as the sender.
      return results != null && !results.isEmpty() ? results : Collections.singletonList(this.getPlainUsage(player));
   }

   public boolean isRequired() {
      return this.required;
   }

   @NotNull
   public CommandArgument setRequired(boolean required) {
      this.required = required;
      return this;
   }

   @Nullable
   public final Object parse(@NotNull CommandTree mainTree, @NotNull CommandSender sender, @NotNull String[] args, @NotNull String input, int pos) throws InvalidInputException {
      try {
         // Senders that are not players, such as the console, reach the type with a null player.
         return this.parseValue(mainTree, sender instanceof Player ? (Player)sender : null, args, pos, input);
      } catch (InvalidInputException e) {
         // The message is sent here before rethrowing, so callers only need to stop processing the
         // command.
         this.argumentType.sendError(sender, pos, input, this.getUsage(sender));
         throw e;
      }
   }

   @Nullable
   protected List getCompletions(@NotNull CommandTree mainTree, @Nullable Player player, String prefix) {
      return null;
   }

   /**
    * An IllegalStateException is logged and gives null, with no message to the sender. Every other
    * exception becomes InvalidInputException, which parse then reports. Examples are a
    * NullPointerException from Objects.requireNonNull in the player types and an
    * IllegalArgumentException from Enum.valueOf.
    */
   protected final Object parseValue(@NotNull CommandTree mainTree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String input) throws InvalidInputException {
      try {
         return this.argumentType.parseValue(mainTree, player, args, pos, input);
      } catch (IllegalStateException e) {
         ChestProtect.getInstance();
         ChestProtect.logError("Error at input parsing.", e);
         return null;
      } catch (Exception e) {
         throw new InvalidInputException();
      }
   }
}
