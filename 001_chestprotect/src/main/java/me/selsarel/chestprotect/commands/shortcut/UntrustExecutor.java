/*
 * Standalone executor that turns a player's shortcut into the full untrust command and refuses
 * console senders.
 */
package me.selsarel.chestprotect.commands.shortcut;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.language.Language;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UntrustExecutor implements CommandExecutor {
    private final Language messenger;

    public UntrustExecutor() {
        this.messenger = ChestProtect.instance.messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            messenger.sendPrefixed(sender, ChatColor.RED + "You can't use this command in the console.");
            return true;
        }

        // The shortcut is replayed as a player command, so it goes through normal command
        // dispatch. Only the first argument survives: "untrust x y" becomes "ChestProtect untrust
        // x".
        if (args.length > 0) {
            ((Player) sender).performCommand("ChestProtect untrust " + args[0]);
        } else {
            ((Player) sender).performCommand("ChestProtect untrust");
        }
        return true;
    }
}
