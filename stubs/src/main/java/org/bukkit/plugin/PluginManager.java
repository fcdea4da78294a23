// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.plugin;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    public void callEvent(org.bukkit.event.Event a0);
    public void disablePlugin(org.bukkit.plugin.Plugin a0);
    public org.bukkit.plugin.Plugin getPlugin(String a0);
    public boolean isPluginEnabled(String a0);
    public void registerEvents(Listener a0, org.bukkit.plugin.Plugin a1);
}
