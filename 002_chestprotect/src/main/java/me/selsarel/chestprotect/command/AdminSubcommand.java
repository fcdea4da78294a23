/*
 * Holds the branch that AdminCommand builds as "player": it keeps the parent admin command and
 * does nothing when run itself, returning false, so only its children act.
 */
package me.selsarel.chestprotect.command;

import me.selsarel.chestprotect.framework.command.base.Command;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

class AdminSubcommand extends Command {
    final AdminCommand adminCommand;

    AdminSubcommand(AdminCommand adminCommand, String player, boolean hasSubCommands) {
        super(player, hasSubCommands);
        this.adminCommand = adminCommand;
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
        return false;
    }
}
