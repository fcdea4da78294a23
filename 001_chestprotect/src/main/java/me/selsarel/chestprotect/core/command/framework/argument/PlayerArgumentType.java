/*
 * Argument kind resolving a player through the plugin's server user, with player-name suggestions.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.List;
import java.util.Objects;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PlayerArgumentType extends ArgumentType {
    PlayerArgumentType(String type, String inputKey) {
        super(type, inputKey);
    }

    @Override
    public @Nullable List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        return AbstractSubCommand.completePlayers(current, player);
    }

    @Override
    public Object parse(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // The lookup passes false as its second argument. A null result makes requireNonNull
        // throw, which becomes a LoadException reported under the "general.input.player" key.
        return Objects.requireNonNull(PluginCore.getInstance().getServerUser().getPlayer(current, false));
    }
}
