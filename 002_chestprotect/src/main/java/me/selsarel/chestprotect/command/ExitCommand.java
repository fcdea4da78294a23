/*
 * Subcommand that leaves the sender's current mode: it looks up the sender's player data and, when
 * a mode is active, exits it and returns true; otherwise it sends the exit.none message and
 * returns false.
 */
package me.selsarel.chestprotect.command;

import me.selsarel.chestprotect.command.root.ChestProtectSubCommand;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ExitCommand extends ChestProtectSubCommand {
    public ExitCommand() {
        super("exit", false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player cs = (Player) sender;
        PlayerData pd = playerManager.getPlayer(cs.getUniqueId());
        if (pd.getActiveMode() == null) {
            pd.sendMessage("exit.none");
            return false;
        }

        pd.exitActiveMode();
        return true;
    }
}
