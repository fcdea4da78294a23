/*
 * An async player command: its data step builds a SessionMenu from the player's session looked up
 * in the plugin database, and its execute step completes at once with null. A static helper,
 * getDefaultValue, loads a class by name, reads its public field "name" reflectively and encodes
 * it with HttpStreamUtils.
 */
package me.selsarel.chestprotect.command;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.framework.command.RootCommand;
import me.selsarel.chestprotect.framework.command.common.AsyncPlayerCommand;
import me.selsarel.chestprotect.util.HttpStreamUtils;
import me.selsarel.chestprotect.gui.menu.SessionMenu;
import me.selsarel.chestprotect.player.session.state.PlayerSession;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlayerCompletionCommand extends AsyncPlayerCommand {
    public PlayerCompletionCommand(RootCommand rootCommand) {
        super(rootCommand);
    }

    @NotNull
    public static String getDefaultValue() {
        try {
            Class<?> clc = Class.forName("me.selsarel.chestprotect.api.exceptions.NameAlreadyTakenException");
            Field field = clc.getField("name");
            return HttpStreamUtils.encodeFieldValue(field);
        } catch (Throwable e) {
            // Catching Throwable covers a missing class, a missing field and any encoding failure,
            // so callers always get a non-null string.
            return "-1";
        }
    }

    @Override
    protected CompletableFuture getDataAsync(Player player) {
        PlayerSession session = ChestProtect.getPlugin().getDatabase().getSession(player.getUniqueId());
        // The same session is passed as both constructor arguments, and the future is already
        // complete, so no background work is scheduled.
        return CompletableFuture.completedFuture(new SessionMenu(session, session));
    }

    @Override
    protected CompletableFuture executeAsync(CommandSender sender, Player player, String[] args) {
        // Completes immediately with null; execution does no work beyond the data step.
        return CompletableFuture.completedFuture((Object) null);
    }
}
