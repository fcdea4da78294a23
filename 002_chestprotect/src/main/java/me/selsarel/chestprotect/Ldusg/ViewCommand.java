package me.selsarel.chestprotect.Ldusg;

import me.selsarel.chestprotect.commands.base.Subcommand;
import me.selsarel.chestprotect.player.session.state.PlayerSession;
import me.selsarel.chestprotect.player.session.view.ProtectionView;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Toggles the protection view for the sending player.
 */
public class ViewCommand extends Subcommand {

    public ViewCommand() {
        super("view", false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player player = (Player) sender;
        PlayerSession session = playerManager.getSession(player.getUniqueId());

        if (session.getView() != null) {
            session.setView((ProtectionView) null);
            session.sendMessage("view.deactivated");
        } else {
            // The constructor is expected to attach itself to the session, since the result is not
            // kept.
            new ProtectionView(session);
            session.sendMessage("view.activated");
        }

        return true;
    }

}
