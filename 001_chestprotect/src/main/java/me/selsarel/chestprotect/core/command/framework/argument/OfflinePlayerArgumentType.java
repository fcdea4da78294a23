/*
 * Argument kind resolving a player by name through Bukkit, suggesting player names for the sender.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.List;
import java.util.Objects;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class OfflinePlayerArgumentType extends ArgumentType {
    OfflinePlayerArgumentType(String type, String inputKey) {
        super(type, inputKey);
    }

    @Override
    public @Nullable List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        return AbstractSubCommand.completePlayers(current, player);
    }

    @Override
    public Object parse(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // getPlayerExact returns null when no online player has that name. requireNonNull then
        // throws, and parseValue maps that to LoadException, reported under the
        // "general.input.offline" key.
        return Objects.requireNonNull(Bukkit.getPlayerExact(current));
    }
}
