package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.command.framework.SubCommand;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommandArgumentType extends ArgumentType {
    CommandArgumentType(String type) {
        super(type);
    }

    @Override
    public @Nullable List suggest(@NotNull SubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // Only subcommands the player may access are suggested; a console caller passes a null
        // player.
        return SubCommand.completeFrom(current, SubCommand.filterAccessible(player, command.getSubCommands()).map(SubCommand::getName).collect(Collectors.toList()));
    }

    @Override
    public Object parse(@NotNull SubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // An unknown subcommand name fails through requireNonNull and is reported as an input
        // error.
        return Objects.requireNonNull(command.getSubCommand(current));
    }
}
