/*
 * Subcommand that opens a player menu about another player: it reads the parsed player argument,
 * loads that player's data asynchronously, then opens the menu for the sender in a task on the
 * sender's entity.
 */
package me.selsarel.chestprotect.command;

import me.selsarel.chestprotect.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.framework.command.sub.SubCommand;
import me.selsarel.chestprotect.framework.player.TargetPlayer;
import me.selsarel.chestprotect.gui.menu.PlayerMenu;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

class PlayerTargetCommand extends SubCommand {
    final AdminCommand plugin;

    PlayerTargetCommand(AdminCommand plugin, String label, boolean hidden) {
        super(label, hidden);
        this.plugin = plugin;
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
        TargetPlayer user;

        try {
            user = (TargetPlayer) getInsertedValue(sender, "player");
        } catch (InvalidInputException e) {
            return false;
        }

        Player player = (Player) sender;
        // The future may complete off the sender's thread, so opening the menu is scheduled onto
        // the sender's entity; the viewer's data comes from the player lookup and the target's
        // from the future.
        plugin.playerManager.loadOfflinePlayer(user.getId()).thenAccept(data -> ChestProtect2.getScheduler().runTaskAtEntity(player, () -> {
            new PlayerMenu(plugin.playerManager.getPlayer(player.getUniqueId()), data).open();
        }, null));

        return true;
    }
}
