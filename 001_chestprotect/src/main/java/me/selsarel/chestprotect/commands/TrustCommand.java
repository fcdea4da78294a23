package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.commands.base.AbstractCommand;
import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.command.sub.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.protection.model.player.PendingAction;
import me.selsarel.chestprotect.protection.model.player.PlayerData;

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
            playerTarget = parseArgument(sender, args, 0);
        } catch (LoadException e) {
            return false;
        }

        // The cast assumes the command cannot be run from the console, as the constructor passes
        // false.
        Player player = (Player) sender;
        PlayerData data = players.getPlayerCached(player.getUniqueId());

        // Running the command again for the same target cancels the pending trust instead of
        // starting it again.
        if (data.isPending(PendingAction.TRUST, playerTarget.getUuid())) {
            data.cancel();
            return false;
        }

        // Starts the pending action and then stores the target; the player applies it with a later
        // interaction.
        data.start(PendingAction.TRUST);
        data.setTarget(playerTarget.getUuid());
        // The name is shown as typed, not as resolved by the argument parser.
        lang.send(player, "trust.activated", "{player}", args[0]);
        return true;
    }
}
