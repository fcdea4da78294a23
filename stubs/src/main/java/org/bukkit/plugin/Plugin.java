// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.plugin;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.TabExecutor;

public interface Plugin extends org.bukkit.command.TabExecutor {
    public Server getServer();
    public File getDataFolder();
    public org.bukkit.plugin.PluginDescriptionFile getDescription();
    public Logger getLogger();
    public String getName();
    public InputStream getResource(String a0);
    public boolean isEnabled();
    public void reloadConfig();
    public void saveResource(String a0, boolean a1);
}
