/*
 * Clears the sender's active lock, held in their cached player data, and sends a message instead
 * when there is none.
 */
package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.commands.base.AbstractCommand;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ExitCommand extends AbstractCommand {

    public ExitCommand() {
        super("exit", false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        // The sender is cast without a check, so this sub-command expects a player as its sender.
        Player player = (Player) sender;
        PlayerData playerData = players.getPlayerCached(player.getUniqueId());

        if (playerData.getLock() == null) {
            messages.send(player, "exit.none");
            return false;
        }

        // Reached only when a lock exists; the command then reports success by returning true.
        playerData.unlock();
        return true;
    }
}
