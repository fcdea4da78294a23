package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.commands.main.ChestCommand;
import me.selsarel.chestprotect.data.player.cache.PlayerData;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ExitCommand extends ChestCommand {

    public ExitCommand() {
        super("exit", false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player player = (Player) sender;
        PlayerData playerData = database.getPlayerData(player.getUniqueId());

        if (playerData.getActiveMode() == null) {
            messages.send(player, "exit.none");
            return false;
        }

        playerData.exitActiveMode();
        return true;
    }
}
