/*
 * Handles the admin subcommand that wipes every protection of a chosen player. It reads the player
 * chosen by the parent "player" branch and requires confirmation. It then loads that player's data
 * and protections asynchronously through the admin command's player store, and deletes them.
 */
package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

class DeleteCommand extends AbstractSubCommand {
    final AdminCommand adminCommand;

    DeleteCommand(AdminCommand adminCommand, String name, boolean console) {
        super(name, console);
        this.adminCommand = adminCommand;
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
        PlayerInfo target;
        try {
            // The target comes from the enclosing branch's argument, looked up by the name
            // "player", not from this subcommand's own args.
            target = (PlayerInfo) this.getInsertedArgument(sender, "player");
        } catch (LoadException exception) {
            // If no player was inserted, the command stops and deletes nothing.
            return false;
        }

        // Without confirmation the command returns false and nothing is loaded or deleted.
        if (!this.confirm(sender, args)) {
            return false;
        } else {
            // Deletion is asynchronous; the message and cleanup of cached data run only once it
            // finishes.
            // delete() removes the protections listed in the player's data, so they are loaded first.
            this.adminCommand.players.getOrLoadPlayerAsync(target.getUuid()).thenAccept((playerData) ->
                    this.adminCommand.players.loadPlayerProtectionsAsync((PlayerData) playerData).thenRun(() -> {
                        this.messages.sendPrefixed(sender, ChatColor.GRAY + "You successfully deleted all protections of player " + target.getName() + ".");
                        ((PlayerData) playerData).delete();
                    }));
            // True is returned at once, before the asynchronous deletion has finished or even
            // started.
            return true;
        }
    }
}
