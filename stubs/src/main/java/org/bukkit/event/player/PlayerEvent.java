// Stand-in for the Minecraft server API (no registry serves a server): an event about a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
    protected Player player;

    public PlayerEvent(Player who) { this.player = who; }
    public PlayerEvent(Player who, boolean async) { super(async); this.player = who; }

    public final Player getPlayer() { return player; }
}
