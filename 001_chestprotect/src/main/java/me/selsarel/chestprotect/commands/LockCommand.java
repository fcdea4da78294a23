/*
 * Toggles lock mode for the player who runs it and picks whose ownership new locks get. With no
 * argument the player is the owner. An argument needs the admin lock permission and names either
 * the server account ("server" in any letter case) or a player the server user list knows. If the
 * player's cached data already grants lock access for that owner, lock mode is ended; otherwise
 * the owner is stored and the lock menu opened.
 */
package me.selsarel.chestprotect.commands;

import java.util.UUID;

import me.selsarel.chestprotect.commands.base.AbstractCommand;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.account.ServerAccount;
import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.player.data.PendingAction;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LockCommand extends AbstractCommand {

    private static final String LOCK_PERMISSION = "chestprotect.admin.lock";

    public LockCommand() {
        super("lock", false);
        addArguments(new LockPlayerArgument(this, ArgumentType.TEXT, "player").setRequired(false));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player player = (Player) sender;
        PlayerData data = players.getPlayerCached(player.getUniqueId());

        @Nullable String playerInput;
        try {
            // The argument is optional, so null here means no name was typed and the player locks
            // for themselves.
            playerInput = (String) parseArgument(sender, args, 0);
        } catch (LoadException e) {
            return false;
        }

        UUID targetUuid;

        if (playerInput != null) {
            // The permission is checked only when a name is given, so locking for oneself needs no
            // admin rights.
            if (!checkPermission(sender, LOCK_PERMISSION)) return false;
            if (playerInput.equalsIgnoreCase("server")) {
                targetUuid = ServerAccount.uuid;
            } else {
                targetUuid = PluginCore.getInstance().getServerUser().getUuid(playerInput, false);

                if (targetUuid == null) {
                    lang.send(player, "general.player-not-exist", "{player}", playerInput);
                    return false;
                }
            }

        } else {
            targetUuid = player.getUniqueId();
        }

        // Running the command again with the same owner while lock mode is active ends it through
        // unlock() instead of reopening the menu.
        if (data.canAccess(PendingAction.LOCK, targetUuid)) {
            data.unlock();
        } else {
            // The owner is stored before the menu opens, so the menu already sees the chosen
            // owner.
            data.setLockOwner(targetUuid);
            data.openMenu(PendingAction.LOCK);
            lang.send(player, "lock.activated");
        }

        return true;
    }
}
