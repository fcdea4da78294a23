/*
 * Argument kind for an explicit confirmation word, used to guard actions that need a second step.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.List;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ConfirmArgumentType extends ArgumentType {
    ConfirmArgumentType(String type) {
        super(type);
    }

    @Override
    public @Nullable List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        return AbstractSubCommand.completeFrom(current, new String[]{"confirm"});
    }

    @Override
    public Object parse(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // The match ignores case, so "CONFIRM" gives true. Any other word gives false instead of
        // an error, so callers must check the boolean.
        return current.equalsIgnoreCase("confirm");
    }
}
