// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    public org.bukkit.profile.PlayerProfile createPlayerProfile(UUID a0, String a1);
    public String getBukkitVersion();
    public String getMinecraftVersion();
    public int getViewDistance();
    public org.bukkit.plugin.ServicesManager getServicesManager();
}
