/*
 * Deletes every protection owned by a chosen player. It reads the player value parsed by the
 * parent branch's argument and requires confirmation. It then asks the admin command's player
 * manager to delete all protections and messages the sender once that finishes.
 */
package me.selsarel.chestprotect.command;

import me.selsarel.chestprotect.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.chestprotect.framework.command.base.Command;
import me.selsarel.chestprotect.framework.input.GeneralUserInput;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

class DeletePlayerCommand extends Command {
    final AdminCommand adminCommand;

    DeletePlayerCommand(AdminCommand adminCommand, String delete, boolean hasSubCommands) {
        super(delete, hasSubCommands);
        this.adminCommand = adminCommand;
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
        GeneralUserInput user;

        try {
            // Fetches the value parsed for the "player" argument of the enclosing branch; if that
            // value is missing or invalid, the command stops with false.
            user = (GeneralUserInput) this.getInsertedValue(sender, "player");
        } catch (InvalidInputException e) {
            return false;
        }

        // Without confirmation the deletion is never started.
        if (!this.confirm(sender, args)) {
            return false;
        }

        // The message and the delete() call on the result run only when the returned future
        // completes, so execute returns true before the work has finished.
        this.adminCommand.playerManager.deleteAllProtections(user.getUniqueId()).thenAccept((integer) -> {
            me.selsarel.chestprotect.framework.message.MessageSender.getInstance().sendPrefixed(sender, ChatColor.GRAY + "You successfully deleted all protections of player " + user.getName() + ".");
            integer.delete();
        });
        return true;
    }
}
