// Stand-in for the Minecraft server API (no registry serves a server): a player moved.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
    private boolean cancel;
    private Location from, to;

    /**
     * Bukkit exposes from and to through getters; this stub stores them but never reads them.
     */
    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player);
        this.from = from;
        this.to = to;
    }

    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
