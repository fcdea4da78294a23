// Stand-in for the Minecraft server API (no registry serves a server): a player left.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    private String quitMessage;

    /**
     * Bukkit exposes the quit message by getter and setter; this stub never reads it.
     */
    public PlayerQuitEvent(Player who, String quitMessage) { super(who); this.quitMessage = quitMessage; }

}
