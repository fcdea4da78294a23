// Stand-in for the Minecraft server API (no registry serves a server): a player known to the server, online or not.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer extends org.bukkit.permissions.ServerOperator {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    Player getPlayer();
    boolean hasPlayedBefore();
    long getFirstPlayed();
    long getLastPlayed();
}
