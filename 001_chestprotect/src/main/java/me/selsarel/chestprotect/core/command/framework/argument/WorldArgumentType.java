/*
 * Argument kind resolving a world by name among the worlds the server has loaded.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class WorldArgumentType extends ArgumentType {
    WorldArgumentType(String type, String inputKey) {
        super(type, inputKey);
    }

    @Override
    public @Nullable List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // Suggestions come from Bukkit.getWorlds, so only worlds loaded right now are offered.
        return (AbstractSubCommand.completeFrom(current, Bukkit.getWorlds().stream().map(WorldInfo::getName).collect(Collectors.toList())));
    }

    @Override
    public Object parse(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // Bukkit.getWorld returns null for a name that is not loaded. requireNonNull then throws,
        // and parseValue turns this into a LoadException reported with the "general.input.world"
        // message.
        return Objects.requireNonNull(Bukkit.getWorld(current));
    }
}
