// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import com.destroystokyo.paper.entity.ai.MobGoals;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static public org.bukkit.boss.KeyedBossBar createBossBar(NamespacedKey a0, String a1, BarColor a2, BarStyle a3, org.bukkit.boss.BarFlag... a4) { return null; }
    static public org.bukkit.boss.KeyedBossBar getBossBar(NamespacedKey a0) { return null; }
    static public boolean removeBossBar(NamespacedKey a0) { return false; }
    static public Inventory createInventory(InventoryHolder a0, int a1, String a2) { return null; }
    static public boolean dispatchCommand(CommandSender a0, String a1) { return false; }
    static public Server getServer() { return null; }
    static public Logger getLogger() { return null; }
    static public PluginManager getPluginManager() { return null; }
    static public org.bukkit.scheduler.BukkitScheduler getScheduler() { return null; }
    static public org.bukkit.plugin.ServicesManager getServicesManager() { return null; }
    static public ConsoleCommandSender getConsoleSender() { return null; }
    static public Collection<? extends Player> getOnlinePlayers() { return null; }
    static public Player getPlayer(UUID a0) { return null; }
    static public Player getPlayerExact(String a0) { return null; }
    static public OfflinePlayer getOfflinePlayer(UUID a0) { return null; }
    static public OfflinePlayer[] getOfflinePlayers() { return null; }
    static public World getWorld(String a0) { return null; }
    static public List<World> getWorlds() { return null; }
    static public boolean isPrimaryThread() { return false; }
    static public com.destroystokyo.paper.profile.PlayerProfile createProfile(UUID a0, String a1) { return null; }
    static public CommandMap getCommandMap() { return null; }
    static public com.destroystokyo.paper.entity.ai.MobGoals getMobGoals() { return null; }
}
