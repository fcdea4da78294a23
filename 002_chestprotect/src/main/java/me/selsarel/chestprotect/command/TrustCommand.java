/*
 * Toggles trust mode toward the player given as the only argument. An invalid player aborts. If
 * trust mode for that same player is already active, it is cleared and the command returns false.
 * Otherwise the mode and target are set, and the player is told how to exit.
 */
package me.selsarel.chestprotect.command;

import me.selsarel.chestprotect.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.chestprotect.commands.base.Subcommand;
import me.selsarel.chestprotect.framework.command.base.argument.ArgumentTypes;
import me.selsarel.chestprotect.framework.command.tree.argument.CommandArgument;
import me.selsarel.chestprotect.framework.input.GeneralUserInput;
import me.selsarel.chestprotect.player.session.state.InteractionMode;
import me.selsarel.chestprotect.player.session.state.PlayerSession;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class TrustCommand extends Subcommand {

    public TrustCommand() {
        super("trust", false);
        this.addArguments(new CommandArgument(ArgumentTypes.player));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        GeneralUserInput user;

        try {
            user = (GeneralUserInput) parseArgument(sender, args, 0);
        } catch (InvalidInputException e) {
            return false;
        }

        Player player = (Player) sender;
        PlayerSession session = playerManager.getSession(player.getUniqueId());

        // For example, running "trust Alex" while TRUST with Alex's id is active clears the mode;
        // running it for anyone else switches the target.
        if (session.isActive(InteractionMode.TRUST, user.getUniqueId())) {
            session.clearMode();
            return false;
        }

        session.setMode(InteractionMode.TRUST);
        session.setTarget(user.getUniqueId());

        String cmd = "chestprotect exit";
        // The {player} placeholder shows the raw typed text in args[0], not the resolved user's
        // name.
        session.sendMessage("trust.activated", new String[]{"{player}", "{cmd}"}, new String[]{args[0], cmd});
        return true;
    }

}
