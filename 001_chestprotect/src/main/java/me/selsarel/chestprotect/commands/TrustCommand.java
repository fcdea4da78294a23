/*
 * Puts the player into trust mode for a named target player, or ends the mode when it is already
 * active for that target. The target is parsed first, then the player's cached data decides. If it
 * already grants trust access for the target, unlock() ends the mode and false is returned.
 * Otherwise the trust menu opens, the target is stored as lock owner and a message names the
 * target.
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

public class TrustCommand extends AbstractCommand {

    public TrustCommand() {
        super("trust", false);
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

        // A second run with the same target toggles trust mode off rather than reopening the menu.
        if (data.canAccess(PendingAction.TRUST, playerTarget.getUuid())) {
            data.unlock();
            return false;
        }

        data.openMenu(PendingAction.TRUST);
        data.setLockOwner(playerTarget.getUuid());
        // args[0] is the name as typed, not the resolved player's stored name.
        lang.send(player, "trust.activated", "{player}", args[0]);
        return true;
    }
}
