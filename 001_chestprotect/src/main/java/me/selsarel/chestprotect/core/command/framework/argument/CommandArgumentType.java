/*
 * Argument kind naming a subcommand of the current command, whose value is the subcommand object
 * itself.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommandArgumentType extends ArgumentType {
    CommandArgumentType(String type) {
        super(type);
    }

    @Override
    public @Nullable List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // Suggests only the names of subcommands that filterAccessible keeps for this player.
        return AbstractSubCommand.completeFrom(current, AbstractSubCommand.filterAccessible(player, command.getSubCommands()).map(AbstractSubCommand::getName).collect(Collectors.toList()));
    }

    @Override
    public Object parse(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // If getSubCommand yields null, requireNonNull throws, and parseValue turns that into a
        // LoadException.
        return Objects.requireNonNull(command.getSubCommand(current));
    }
}
