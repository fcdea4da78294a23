/*
 * Implements a "list" subcommand that opens a menu of stored pages for the sender or, with an
 * extra permission, for a named player. execute resolves the target UUID and hands it to the
 * subclass's loadData. If the resulting storage is not loaded yet, it tells the sender and fetches
 * the pages first; otherwise it uses the loaded data at once. Either way the menu is opened
 * through the task manager for the player, and errors in each async stage are logged.
 */
package me.selsarel.chestprotect.core.command.defaults.list;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.data.query.Storage;
import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The list subcommand.
 */
public abstract class ListCommand extends AbstractSubCommand {

    /**
     * Permission required whenever a player argument is given; listing with no argument is not
     * checked against it here.
     */
    private final String permission2;

    public ListCommand(String permission) {
        super("list", false);
        this.permission2 = permission;

        // The player argument is optional, so parseArgument yields null when it is omitted and the
        // sender's own UUID becomes the target.
        this.addArguments(
                new CommandArgument(ArgumentType.PLAYER)
                        .setRequired(false));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player player = (Player) sender;
        PlayerInfo info;

        try {
            info = (PlayerInfo) parseArgument(sender, args, 0);
        } catch (LoadException e) {
            // A failed parse ends the command with false before any data is loaded.
            return false;
        }

        UUID target;

        if (info == null) {
            target = player.getUniqueId();
        } else {
            // Naming any player, even the sender, requires permission2.
            if (!player.hasPermission(permission2)) {
                PluginCore.getInstance().getDatabase().sendMessage(sender,
                        "general.no-permission", "{permission}", permission2);
                return false;
            }

            target = info.getUniqueId();
        }

        // execute returns true right away; the menu opens later, when this future completes.
        this.loadData(target).thenAccept(result -> {
            Storage storage = (Storage) result;
            PluginCore plugin = PluginCore.getInstance();

            // Unloaded storage: the sender is told retrieval started, and the menu waits for
            // getPages to complete.
            if (!storage.isLoaded()) {
                messages.sendMessage(player, "list.retrieving", "{player}", PluginCore.getInstance().getServerUser().getName(target));
                storage.getPages().thenAccept(pages ->
                        PluginCore.getInstance().getTaskManager().runForPlayer(player, () ->
                                this.openMenu(plugin.getChestStore().getPlayerCache(player), (PlayerSession) result, pages, null), null)
                ).exceptionally(e -> {
                    PluginCore.getInstance().logError("Failed to open list menu for player.", e);
                    return null;
                });
            } else {
                // Opening is handed to the task manager for this player rather than run on the
                // future's callback thread.
                PluginCore.getInstance().getTaskManager().runForPlayer(player, () ->
                                this.openMenu(plugin.getChestStore().getPlayerCache(player), (PlayerSession) result, storage.getData(), null),
                        null);
            }

        }).exceptionally(e -> {
            // Logs failures of loadData or of the outer callback; failures of the page fetch are
            // logged separately by the inner handler.
            PluginCore.getInstance().logError("Error while executing list command.", e);
            return null;
        });

        return true;
    }

    /**
     * @param target Target to load.
     * @return Wraps Storage.
     */
    protected abstract CompletableFuture<?> loadData(UUID target);

    /**
     * Open the Menu.
     *
     * @param session Session of player who opened the menu.
     * @param target  Session of target whose data should be loaded.
     * @param pages   Pages to show.
     * @param world   The world, may be null.
     */
    protected abstract void openMenu(PlayerSession session, PlayerSession target, Map pages, @Nullable World world);
}
