// Stand-in for the Minecraft server API (no registry serves a server): the server; stub.server.StubServer implements it.
package org.bukkit;

import java.util.*;
import java.util.logging.Logger;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();
    String getVersion();
    String getBukkitVersion();
    String getMinecraftVersion();
    int getViewDistance();
    Logger getLogger();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ServicesManager getServicesManager();
    ConsoleCommandSender getConsoleSender();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID id);
    Player getPlayer(String name);
    Player getPlayerExact(String name);
    OfflinePlayer getOfflinePlayer(UUID id);
    OfflinePlayer getOfflinePlayer(String name);
    OfflinePlayer[] getOfflinePlayers();
    World getWorld(String name);
    World getWorld(UUID uid);
    List<World> getWorlds();
    boolean isPrimaryThread();
    boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException;
    PluginCommand getPluginCommand(String name);
    CommandMap getCommandMap();
    int broadcastMessage(String message);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    Inventory createInventory(InventoryHolder owner, int size);
    Inventory createInventory(InventoryHolder owner, InventoryType type, String title);
    Inventory createInventory(InventoryHolder owner, InventoryType type);
    KeyedBossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags);
    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
    KeyedBossBar getBossBar(NamespacedKey key);
    java.util.Iterator<KeyedBossBar> getBossBars();
    boolean removeBossBar(NamespacedKey key);
    org.bukkit.profile.PlayerProfile createPlayerProfile(UUID id, String name);
    com.destroystokyo.paper.profile.PlayerProfile createProfile(UUID id, String name);
    com.destroystokyo.paper.entity.ai.MobGoals getMobGoals();
}
