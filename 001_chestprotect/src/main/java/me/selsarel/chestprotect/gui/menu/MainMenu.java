/*
 * Builds a player's top-level menu: an info item with container and entity counts against their
 * permission limits, a protections item, and links to player settings and groups. The constructor
 * starts an asynchronous save of the player's data. The protections item opens the block list only
 * after that save finishes, handing the opening to the task manager for that player.
 */
package me.selsarel.chestprotect.gui.menu;

import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.gui.player.PlayerGroupsMenu;
import me.selsarel.chestprotect.gui.player.PlayerSettingsMenu;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class MainMenu extends PagedInventoryMenu {
    /**
     * Holds the save started in the constructor; every click on the protections item waits on this
     * same future.
     */
    private final CompletableFuture future;

    public MainMenu(PlayerSession session, PlayerSession data) {
        super("main", session, data);

        // The data must be a PlayerData or the cast throws. The save is started before
        // rebuildContent, so it can already be running while the items are built.
        this.future = ((PlayerData) data).saveAsync();
        rebuildContent();
    }

    @Override
    protected void addActions() {
        PlayerData data = (PlayerData) this.data;
        // This may be null; it is passed unchecked to getLimitText and runForPlayer.
        @Nullable Player player = data.getPlayer();

        // The four placeholders are filled in order by the supplier: container count, block limit
        // text, entity count and entity limit text. The null WorldCache is cast so the matching
        // countChests overload is chosen. No click handler is given, so this item only displays.
        StackItem.create(this, "info", PluginCore.getInstance().getServerUser().getHead(this.data.getUID()), new String[]{"{containers}", "{c_max}", "{entities}", "{e_max}"},
                () -> new String[]{String.valueOf(data.countChests((WorldCache) null)), PluginCore.getInstance().getPermissionManager().getLimitText(player, "chestprotect.blocks"),
                        String.valueOf(data.getEntityCount()), PluginCore.getInstance().getPermissionManager().getLimitText(player, "chestprotect.entities")}, null, null, null);
        // Each click adds another callback to the same future, and if the save has already
        // completed, thenRun runs the callback at once.
        StackItem.create(this, "protections", null, new String[]{"{amount}"}, () -> new String[]{String.valueOf(data.countChests((WorldCache) null))}, null, null,
                event -> {
                    // open the protections menu only once the future has completed
                    future.thenRun(() -> PluginCore.getInstance().getTaskManager().runForPlayer(player, () -> new BlocksMenu(session, data, null).open(), null));
                    return false;
                });

        StackItem.create(this, "settings", event -> {
            // Settings and groups receive this.data as the session type, without the PlayerData
            // cast.
            new PlayerSettingsMenu(session, this.data).open();
            return false;
        });

        StackItem.create(this, "groups", event -> {
            // A null third argument is passed here, whereas ProtectionAction passes a callback
            // that assigns the chosen group.
            new PlayerGroupsMenu(session, this.data, null).open();
            return false;
        });
    }
}
