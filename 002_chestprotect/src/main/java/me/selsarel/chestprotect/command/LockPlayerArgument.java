/*
 * Supplies tab completions for the lock command's optional name. Senders holding the admin lock
 * permission get the player names from Command.getPlayerSessions plus "Server", filtered by the
 * typed prefix; everyone else gets null.
 */
package me.selsarel.chestprotect.command;

import java.util.List;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.framework.command.base.Command;
import me.selsarel.chestprotect.framework.command.base.argument.ArgumentTypes;
import me.selsarel.chestprotect.framework.command.tree.argument.CommandArgument;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LockPlayerArgument extends CommandArgument {
    final LockCommand lockCommand;

    LockPlayerArgument(LockCommand lockCommand, ArgumentTypes text, String player) {
        super(text, player);
        this.lockCommand = lockCommand;
    }

    @Override
    @Nullable
    protected List getCompletions(@NotNull Command command, @Nullable Player player, String currentArg) {
        if (player != null && player.hasPermission("chestprotect.admin.lock")) {
            List<String> names = Command.getPlayerSessions(player).stream().map((session) -> {
                return session.getPlayer().getName();
            }).collect(Collectors.toList());
            // "Server" matches the case-insensitive "server" check in LockCommand.
            names.add("Server");
            return Command.filterStartingWith(currentArg, names);
        } else {
            return null;
        }
    }
}
