/*
 * Argument kind resolving a Bukkit EntityType constant from its name.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.util.TextUtil;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EntityTypeArgumentType extends ArgumentType {
    EntityTypeArgumentType(String type) {
        super(type);
    }

    @Override
    public @Nullable List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // Offers the toString form of every EntityType constant, filtered by completeFrom against
        // the partial input.
        return AbstractSubCommand.completeFrom(current, Arrays.stream(EntityType.values()).map(EntityType::toString).collect(Collectors.toList()));
    }

    @Override
    public Object parse(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // The input is upper-cased first, so "zombie" resolves to ZOMBIE. An unknown name makes
        // valueOf throw IllegalArgumentException, which parseValue converts to LoadException.
        return EntityType.valueOf(TextUtil.toUpper(current));
    }
}
