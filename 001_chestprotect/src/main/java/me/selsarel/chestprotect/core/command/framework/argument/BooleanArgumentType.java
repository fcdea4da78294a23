/*
 * Argument kind for true/false values: it suggests the two literals and parses with
 * Boolean.parseBoolean.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.List;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BooleanArgumentType extends ArgumentType {
    BooleanArgumentType(String type) {
        super(type);
    }

    @Override
    public Object parse(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // parseBoolean never throws. "TRUE" gives true, and "yes" or any other text gives false,
        // so this kind never produces an error message.
        return Boolean.parseBoolean(current);
    }

    @Override
    public @Nullable List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        return AbstractSubCommand.completeFrom(current, new String[]{"true", "false"});
    }
}
