/*
 * Base for importing data from another plugin. importAsync sends a start message to the sender,
 * then runs runImport on another thread. There, a subclass's convertData fills the importer's
 * state, and saveAll writes it out, first world by world and then player by player. Player
 * sessions are cached in the players map and created lazily through convertPlayer by
 * getPlayerData, so a UUID that already has a non-null session is not converted again. Any
 * exception in the async chain is logged, and the future then completes with null.
 */
package me.selsarel.chestprotect.core.importer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class PluginImporter {
  private static final String PLACEHOLDER = "%%__POLYMART__%%";
  protected final Plugin plugin;
  protected final CommandSender sender;
  /**
   * Cache of converted sessions keyed by player UUID; saveAll saves every value in it, so a
   * session only reaches storage if it is stored here.
   */
  protected Map<UUID, PlayerSession> players = new HashMap<>();

  public PluginImporter(Plugin plugin, CommandSender sender) {
    this.plugin = plugin;
    this.sender = sender;
  }

  /**
   * Returns the placeholder as an int when it parses as one, otherwise 0 from the caught
   * NumberFormatException.
   */
  public static int parsePlaceholder() {
    try {
      return Integer.parseInt(PLACEHOLDER);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public String getPluginName() {
    return plugin.getName();
  }

  /**
   * Returns the cached session, or converts one with convertPlayer and caches it, which is what
   * lets saveAll find it later.
   */
  @NotNull
  public PlayerSession getPlayerData(UUID uuid) {
    PlayerSession data = players.get(uuid);

    if (data == null) {
      data = convertPlayer(uuid);
      players.put(uuid, data);
    }

    return data;
  }

  /**
   * Reports whether a session is already cached; unlike getPlayerData, it never triggers a
   * conversion.
   */
  public boolean hasPlayerData(UUID uuid) {
    return players.containsKey(uuid);
  }

  /**
   * The start message goes out on the calling thread before runAsync hands runImport to the common
   * fork-join pool; exceptionally turns any failure into a log entry and a null result, so the
   * future itself does not complete exceptionally.
   */
  public CompletableFuture importAsync() {
    PluginCore.getInstance().getDatabase().sendPrefixed(sender, ChatColor.GRAY + "Processing import from plugin " + getPluginName() + ".");
    return CompletableFuture.runAsync(this::runImport).exceptionally(ex -> {
      PluginCore.logError("Failed to import data from 3rd party plugin: " + getPluginName(), ex);
      return null;
    });
  }

  protected abstract void convertData();

  protected abstract PlayerSession convertPlayer(UUID uuid);

  /**
   * Order matters: convertData must fill the caches before saveAll writes them, and the finish
   * message is only sent if neither step throws.
   */
  protected void runImport() {
    convertData();
    saveAll();
    PluginCore.getInstance().getDatabase().sendPrefixed(sender, "Data import from plugin " + getPluginName() + " has been finished. Please restart your server now!");
  }

  protected abstract void savePlayer(PlayerSession data);

  protected abstract void saveWorld(World world);

  /**
   * Worlds are saved before players, and each step is logged so a failure can be placed between
   * entries.
   */
  private void saveAll() {
    PluginCore.logInfo("Saving new data.");

    for (World world : Bukkit.getWorlds()) {
      PluginCore.logInfo("Saving converted data for world: " + world.getName());
      saveWorld(world);
    }

    PluginCore.logInfo("Saving new player data.");

    players.values().forEach(playerData -> {
      PluginCore.logInfo("Saving player: " + playerData.getUID().toString());
      savePlayer(playerData);
    });
  }

}
