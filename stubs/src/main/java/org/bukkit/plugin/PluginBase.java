// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.plugin;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class PluginBase implements org.bukkit.plugin.Plugin {
    public Server getServer() { return null; }
    public File getDataFolder() { return null; }
    public org.bukkit.plugin.PluginDescriptionFile getDescription() { return null; }
    public Logger getLogger() { return null; }
    public String getName() { return null; }
    public InputStream getResource(String a0) { return null; }
    public boolean isEnabled() { return false; }
    public void reloadConfig() {  }
    public void saveResource(String a0, boolean a1) {  }
    public boolean onCommand(CommandSender a0, Command a1, String a2, String[] a3) { return false; }
    public List<String> onTabComplete(CommandSender a0, Command a1, String a2, String[] a3) { return null; }
}
