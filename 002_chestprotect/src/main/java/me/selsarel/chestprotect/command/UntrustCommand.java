/*
 * Toggles untrust mode toward the player given as the only argument. Invalid input aborts with
 * false. A repeat run for the same player while that mode is active clears it and returns false.
 * Otherwise the mode and target are set and the exit command is announced.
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

public class UntrustCommand extends Subcommand {

    public UntrustCommand() {
        super("untrust", false);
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

        // The check uses the resolved unique id, so two spellings of the same name count as one
        // target.
        if (session.isActive(InteractionMode.UNTRUST, user.getUniqueId())) {
            session.clearMode();
            return false;
        } else {
            session.setMode(InteractionMode.UNTRUST);
            session.setTarget(user.getUniqueId());
            String cmd = "chestprotect exit";
            // {player} shows args[0] exactly as typed, not the resolved user's name.
            session.sendMessage("untrust.activated", new String[]{"{player}", "{cmd}"}, new String[]{args[0], cmd});
            return true;
        }
    }

}
