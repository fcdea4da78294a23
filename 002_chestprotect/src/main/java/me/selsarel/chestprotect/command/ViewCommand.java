/*
 * Toggles a particle view for the sender. If the sender's cached player data has a selection, it
 * is cleared and deactivation is announced; otherwise a new ChestParticles is created for that
 * data and activation is announced.
 */
package me.selsarel.chestprotect.command;

import me.selsarel.chestprotect.commands.base.AbstractCommand;
import me.selsarel.chestprotect.particle.ChestParticles;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ViewCommand extends AbstractCommand {

    public ViewCommand() {
        super("view", false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player player = (Player) sender;
        PlayerData session = players.getPlayerCached(player.getUniqueId());

        if (session.getSelection() != null) {
            session.setSelection((ChestParticles) null);
            session.sendMessage("view.deactivated");
        } else {
            // The new object is not kept here; the next call decides on or off solely from
            // getSelection.
            new ChestParticles(session);
            session.sendMessage("view.activated");
        }

        return true;
    }

}
