/*
 * Puts the player into untrust mode for a named target, or ends it when it is already active for
 * that target. After the target is parsed, the player's cached data decides. If it already grants
 * untrust access, unlock() ends the mode and false is returned. Otherwise the untrust menu opens,
 * the target is stored as lock owner and a message names the target.
 */
package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.commands.base.AbstractCommand;
import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.player.data.PendingAction;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class UntrustCommand extends AbstractCommand {

    public UntrustCommand() {
        super("untrust", false);
        addArguments(new CommandArgument(ArgumentType.PLAYER));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        PlayerInfo playerTarget;
        try {
            playerTarget = (PlayerInfo) parseArgument(sender, args, 0);
        } catch (LoadException e) {
            return false;
        }

        Player player = (Player) sender;
        PlayerData data = players.getPlayerCached(player.getUniqueId());

        // A repeated run with the same target turns untrust mode off instead of reopening the
        // menu.
        if (data.canAccess(PendingAction.UNTRUST, playerTarget.getUuid())) {
            data.unlock();
            return false;
        }

        data.openMenu(PendingAction.UNTRUST);
        data.setLockOwner(playerTarget.getUuid());
        // The message uses args[0] as typed, not the parsed player's name.
        lang.send(player, "untrust.activated", "{player}", args[0]);
        return true;
    }
}
