package me.selsarel.chestprotect.core.gui.menu.inventory;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.player.input.InputRequest;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.Nullable;

/**
 * Hands clicks in an open menu to that menu (no item can be moved in or out of it), ends the menu
 * when its inventory is closed, and takes chat messages as the answer to a pending text input.
 */
public class MenuListener implements Listener {

    private static PlayerSession getSession(Player player) {
        return PluginCore.getInstance().getChestStore().getPlayerCache(player);
    }

    /**
     * The open menu whose inventory is the given one, or null.
     */
    @Nullable
    private static PagedInventoryMenu getMenu(PlayerSession session, Inventory top) {
        MenuView menu = session == null ? null : session.getMenu();
        // Compared by identity, so a menu matches only its own inventory instance and not one with
        // equal contents.
        return menu instanceof PagedInventoryMenu && ((PagedInventoryMenu) menu).getInventory() == top ? (PagedInventoryMenu) menu : null;
    }

    /**
     * LOWEST runs before other listeners, so they already see the click as cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        PagedInventoryMenu menu = getMenu(getSession((Player) event.getWhoClicked()), event.getView().getTopInventory());
        if (menu != null) {
            // Clicks in the player's own inventory are cancelled as well, so shift-clicks cannot
            // move items into the menu.
            event.setCancelled(true);
            // A click outside any inventory has no clicked inventory and is not passed to the
            // menu.
            if (event.getClickedInventory() != null) {
                menu.onClick(event);
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDrag(InventoryDragEvent event) {
        if (event.getWhoClicked() instanceof Player && getMenu(getSession((Player) event.getWhoClicked()), event.getView().getTopInventory()) != null) {
            event.setCancelled(true);
        }
    }

    /**
     * MONITOR runs after all other listeners have seen the close.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) {
            return;
        }

        PlayerSession session = getSession((Player) event.getPlayer());
        PagedInventoryMenu menu = getMenu(session, event.getInventory());
        // a menu that is being opened or only hidden for an input stays the player's menu
        if (menu != null && !menu.isOpening() && !menu.isHidden()) {
            session.closeMenu();
        }
    }

    /**
     * Chat that another listener has already cancelled is not taken as input.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        PlayerSession session = getSession(event.getPlayer());
        InputRequest request = session == null ? null : session.getActiveInput();
        if (request == null || request.isCompleted()) {
            return;
        }

        // Cancelled so the answer is not broadcast as a chat message.
        event.setCancelled(true);
        String message = event.getMessage();
        // The chat event fires off the main thread, so the answer is handled on the main thread.
        PluginCore.getTaskManager().runSync(() -> {
            session.startInput(null, null);
            InputRequest.handleInput(request, session, message);
        });
    }
}
