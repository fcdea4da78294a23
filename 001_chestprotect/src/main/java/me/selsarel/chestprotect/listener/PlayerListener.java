/*
 * Keeps per-player entries in the data manager in step with who is online. On join, at LOW
 * priority, the manager loads the player first, then the server user handles the join. On quit, at
 * HIGHEST priority, the stored entry is removed by the player's UUID.
 */
package me.selsarel.chestprotect.listener;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.database.AbstractDataManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final AbstractDataManager protection;

    public PlayerListener(AbstractDataManager protection) {
        this.protection = protection;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event) {
        protection.loadPlayer(event.getPlayer());
        PluginCore.getInstance().getServerUser().handleJoin(event.getPlayer());
    }

    //attempt to remove data

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        protection.removePlayer(event.getPlayer().getUniqueId());
    }

}
