/*
 * Lets a player finish a pending teleport at once. The confirmtp subcommand looks up the last
 * teleport prompt stored in the player's cache and calls skipDelay on it.
 */
package me.selsarel.chestprotect.core.command.builtin;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.player.teleport.TeleportTask;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ConfirmTeleportCommand extends AbstractSubCommand {

    public ConfirmTeleportCommand() {
        super("confirmtp",null,false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender,String[] args) {
        // Console senders are rejected through requirePlayer, and false is returned.
        if (!requirePlayer(sender)) return false;
        Player p = ((Player) sender);
        TeleportTask task = PluginCore.getInstance().getChestStore().getPlayerCache(p).getPreviousPrompt();

        // With no stored prompt, the player gets the confirmtp.none message and the command fails.
        if (task == null) {
            PluginCore.getInstance().getDatabase().send(p,"confirmtp.none");
            return false;
        }

        task.skipDelay();
        return true;
    }
}
