/*
 * Shortcut command for players that re-dispatches itself as the trust subcommand of the
 * ChestProtect root, passing on only the first argument; console senders get a red prefixed
 * refusal instead.
 */
package me.selsarel.chestprotect.command.shortcut;

import me.selsarel.chestprotect.ChestProtect;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class TrustExecutor implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        if (!(sender instanceof Player)) {
            ChestProtect.messages.sendPrefixed(sender, ChatColor.RED + "You can't use this command in the console.");
            return true;
        }

        // Arguments past the first are dropped, so trust a b runs ChestProtect trust a.
        if (args.length > 0) {
            ((Player) sender).performCommand("ChestProtect trust " + args[0]);
        } else {
            ((Player) sender).performCommand("ChestProtect trust");
        }

        return true;
    }
}
