/*
 * Toggles unlock mode for the running player, whose sender is cast to Player. If the cached data
 * already grants unlock access, unlock() ends the mode; otherwise the unlock menu opens and a
 * message is sent.
 */
package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.commands.base.AbstractCommand;
import me.selsarel.chestprotect.player.data.PendingAction;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class UnlockCommand extends AbstractCommand {

    public UnlockCommand() {
        super("unlock", false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player player = (Player) sender;
        PlayerData data = players.getPlayerCached(player.getUniqueId());

        // Unlocking has no target, so null is passed where trust and lock pass a UUID.
        if (data.canAccess(PendingAction.UNLOCK, null)) {
            data.unlock();
            return true;
        } else {
            data.openMenu(PendingAction.UNLOCK);
            lang.send(player, "unlock.activated");
            return true;
        }
    }
}
