// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.entity.Player;
import org.bukkit.permissions.ServerOperator;

public interface OfflinePlayer extends org.bukkit.permissions.ServerOperator {
    public Player getPlayer();
    public long getFirstPlayed();
    public boolean isOnline();
    public String getName();
    public UUID getUniqueId();
}
