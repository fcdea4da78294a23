/*
 * Reads a duration argument as a boxed long number of seconds and suggests one example per
 * supported unit for tab completion.
 */
package me.selsarel.chestprotect.framework.command.tree.argument;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.chestprotect.api.framework.utils.StringUtils;
import me.selsarel.chestprotect.framework.command.tree.CommandTree;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TimeArgument extends ArgumentType {
   TimeArgument(String name) {
      super(name);
   }

   @Override
   @Nullable
   public List getCompletions(@NotNull CommandTree mainTree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String prefix) {
      // The four fixed examples, one per unit accepted by parseValue, are narrowed against the
      // typed prefix.
      return CommandTree.filterStartingWith(prefix, new String[]{"1d", "1h", "1m", "1s"});
   }

   // Parses a duration such as "5m" into seconds; a single character is read as plain seconds.
   @Override
   public Object parseValue(@NotNull CommandTree mainTree, @Nullable Player player, @NotNull String[] args, int pos, @NotNull String input) throws InvalidInputException {
      // Any input of two or more characters must end in a unit; for example, "10" is read as
      // amount 1 with unit '0' and rejected.
      if (input.length() > 1) {
         // The unit character is lower-cased, so "2H" and "2h" are treated the same.
         char unit = StringUtils.toLowerCase(input).charAt(input.length() - 1);
         long amount;
         try {
            // Everything before the unit must parse as a long and may be negative; "1.5h" and "h5"
            // both fail here.
            amount = Long.parseLong(input.substring(0, input.length() - 1));
         } catch (NumberFormatException e) {
            throw new InvalidInputException();
         }

         // For example, "5m" gives amount 5 and unit 'm', which is 300 seconds, and "2d" gives
         // 172800 seconds.
         switch(unit) {
         case 'd':
            return TimeUnit.DAYS.toSeconds(amount);
         case 'h':
            return TimeUnit.HOURS.toSeconds(amount);
         case 'm':
            return TimeUnit.MINUTES.toSeconds(amount);
         case 's':
            return amount;
         default:
            // An unrecognized unit such as the 'w' in "5w" is rejected even though its amount
            // parsed.
            throw new InvalidInputException();
         }
      } else {
         // A single character must be a digit, so "7" yields 7 seconds; an empty string also fails
         // parseLong and is rejected.
         long seconds;
         try {
            seconds = Long.parseLong(input);
         } catch (NumberFormatException e) {
            throw new InvalidInputException();
         }

         return seconds;
      }
   }
}
