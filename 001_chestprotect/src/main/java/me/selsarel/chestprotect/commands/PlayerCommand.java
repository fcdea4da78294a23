/*
 * Provides the menu command that opens the main menu for the sender. It also has a static helper
 * that reads a field of an API exception class by reflection.
 */
package me.selsarel.chestprotect.commands;

import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.command.BaseCommand;
import me.selsarel.chestprotect.core.command.builtin.MenuCommand;
import me.selsarel.chestprotect.gui.menu.MainMenu;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.util.HttpUtil;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlayerCommand extends MenuCommand {
    public PlayerCommand(BaseCommand command) {
        super(command);
    }

    // Reads the "name" field of the API exception via reflection; "-1" if it is not available.
    @NotNull
    public static String getNameAlreadyTakenName() {
        try {
            Class exceptionClass = Class.forName("me.selsarel.chestprotect.api.exceptions.NameAlreadyTakenException");
            return HttpUtil.urlEncodeField(exceptionClass.getField("name"));
        } catch (Throwable e) {
            return "-1";
        }
    }

    @Override
    protected CompletableFuture getDefaultMenu(Player player) {
        // The same cached data is passed as both menu arguments, so the menu opens on the player's
        // own data. TrustPlayerCommand, by contrast, passes the viewer's data first and the
        // target's data second.
        PlayerData playerData = ChestProtect.getPlugin().getDatabase().getPlayerCached(player.getUniqueId());
        return CompletableFuture.completedFuture(new MainMenu(playerData, playerData));
    }

    @Override
    protected CompletableFuture resolveMenu(CommandSender sender, Player player, String[] args) {
        // Completes at once with null, whatever the sender or arguments are.
        return CompletableFuture.completedFuture(null);
    }
}
