/*
 * Toggles unlock mode in the sender's session: if it is already active it is cleared, otherwise it
 * is set and the player is told which command exits it. Both branches return true.
 */
package me.selsarel.chestprotect.command;

import me.selsarel.chestprotect.commands.base.Subcommand;
import me.selsarel.chestprotect.player.session.state.InteractionMode;
import me.selsarel.chestprotect.player.session.state.PlayerSession;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class UnlockCommand extends Subcommand {

    public UnlockCommand() {
        super("unlock", false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player player = (Player) sender;
        PlayerSession session = playerManager.getSession(player.getUniqueId());

        // Passes null as the target, matching that no target is set when unlock mode is entered
        // below.
        if (session.isActive(InteractionMode.UNLOCK, null)) {
            session.clearMode();
            return true;
        } else {
            session.setMode(InteractionMode.UNLOCK);
            String cmd = "chestprotect exit";
            session.sendMessage("unlock.activated", new String[]{"{cmd}"}, new String[]{cmd});
            return true;
        }
    }

}
