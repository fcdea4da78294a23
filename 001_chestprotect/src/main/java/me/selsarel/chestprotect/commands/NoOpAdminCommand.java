/*
 * Defines an admin sub-command that keeps a reference to its parent command but takes no action.
 */
package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

class NoOpAdminCommand extends AbstractSubCommand {
   final AdminCommand plugin;

   NoOpAdminCommand(AdminCommand parent, String name, boolean flag) {
      super(name, flag);
      this.plugin = parent;
   }

   @Override
   public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
      // Returns false for every sender and argument list, and sends no message.
      return false;
   }
}
