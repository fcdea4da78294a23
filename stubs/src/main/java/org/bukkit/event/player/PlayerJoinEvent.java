// Stand-in for the Minecraft server API (no registry serves a server): a player joined.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    private String joinMessage;

    /**
     * Bukkit exposes the join message by getter and setter; this stub never reads it.
     */
    public PlayerJoinEvent(Player who, String joinMessage) { super(who); this.joinMessage = joinMessage; }

}
