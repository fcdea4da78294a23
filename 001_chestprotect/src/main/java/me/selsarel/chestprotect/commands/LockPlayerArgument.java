/*
 * Optional player-name argument of the lock command. Its tab completion offers the names of
 * players visible to the typer plus "Server", and only to holders of the admin lock permission.
 */
package me.selsarel.chestprotect.commands;

import java.util.List;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LockPlayerArgument extends CommandArgument {
    final LockCommand lockCommand;
    LockPlayerArgument(LockCommand lockCommand, ArgumentType type, String name) {
        super(type, name);
        this.lockCommand = lockCommand;
    }

    @Override
    @Nullable
    protected List suggestExtra(@NotNull AbstractSubCommand command, @Nullable Player player, String input) {
        // A console sender (null player) or a player without the permission gets null, which adds
        // no extra suggestions.
        if (player != null && player.hasPermission("chestprotect.admin.lock")) {
            List names = (List) AbstractSubCommand.getVisiblePlayers(player)
                    .stream()
                    .map(OfflinePlayer::getName)
                    .collect(Collectors.toList());
            // Offered as "Server"; the lock command compares it case-insensitively with "server",
            // so the completion is accepted.
            names.add("Server");
            // completeFrom narrows the names to those matching what has been typed so far.
            return AbstractSubCommand.completeFrom(input, names);
        } else {
            return null;
        }
    }
}
