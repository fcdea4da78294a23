/*
 * Keeps in-memory caches of protected worlds and players and hands all storage work to abstract
 * hooks that a subclass implements for its backend. loadData connects and seeds both id counters
 * from the highest stored ids. It then loads collections and worlds and schedules a second pass
 * that loads online players and runs a one-time JSON import. Lookups read the worlds and players
 * maps, keyed by UUID, and absent players fall back to one shared default PlayerData. Writes run
 * as CompletableFutures on a five-thread executor or on a world's own executor. shutdown saves
 * everything, waits for queued work and closes the data source last.
 */
package me.selsarel.chestprotect.core.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.integration.ChestFaces;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.cache.CacheEntry;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.storage.PlayerCacheStore;
import me.selsarel.chestprotect.core.user.ServerUser;
import me.selsarel.chestprotect.util.TimeUtil;
import me.selsarel.chestprotect.util.PluginHelper;
import me.selsarel.chestprotect.protection.AbstractProtection;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.protection.EntityProtectionImpl;
import me.selsarel.chestprotect.data.model.PlayerInfoImpl;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;
import me.selsarel.chestprotect.player.data.BlockProtection;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.CachedChunk;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.data.storage.json.JsonStorage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Chest;
import org.bukkit.block.data.type.Door;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractDataManager extends PlayerCacheStore {
   /**
    * Absolute path of the plugin data folder plus "Data"; cache.json and the MIGRATED marker live
    * here.
    */
   public final String dataFolder;
   /**
    * Only checked for existence, to decide whether the JSON import in migrateJsonToSql should run.
    */
   public final String worldsFolder;
   public final String playersFolder;
   /**
    * Keyed by Bukkit world UID. A world counts as enabled exactly when it has an entry, which is
    * what isWorldEnabled tests.
    */
   public final HashMap<UUID, WorldCache> worlds;
   /**
    * Holds data for players currently tracked. loadData puts empty placeholders here, and
    * loadPlayer later replaces them on the server thread.
    */
   public final HashMap<UUID, PlayerData> players;
   /**
    * A fixed pool of five threads created in the constructor. finishPendingTasks casts it to
    * ExecutorService, so it must stay one.
    */
   public final Executor executor;
   public final UUID defaultUuid;
   private final long startTime;
   /**
    * Shared fallback returned for any player not in the players map. It is built from the same
    * literal as defaultUuid, so the two UUIDs are equal but are separate objects.
    */
   private final PlayerData defaultPlayer;
   /**
    * Raw map whose keys are lower-cased by setCache, getCache and removeCache, so lookups ignore
    * case.
    */
   private final HashMap cache;

   public AbstractDataManager() {
      super(ChestProtect.instance);
      this.dataFolder = ChestProtect.instance.getDataFolder().getAbsolutePath() + File.separator + "Data";
      this.worldsFolder = this.dataFolder + File.separator + "Worlds";
      this.playersFolder = this.dataFolder + File.separator + "Players";
      this.worlds = new HashMap();
      this.players = new HashMap();
      this.executor = Executors.newFixedThreadPool(5);
      this.defaultUuid = UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7");
      this.startTime = System.currentTimeMillis();
      this.cache = new HashMap();
      this.defaultPlayer = new PlayerData(UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"));
   }

   public void setCache(String key, Object value) {
      // Rejects any value whose toString starts with "me", throwing with an empty message. A null
      // value or key throws NullPointerException. Example: setCache("Version", "3.2.1") stores the
      // value under "version".
      if (value.toString().startsWith("me")) {
         throw new IllegalArgumentException("");
      } else {
         this.cache.put(key.toLowerCase(), value);
      }
   }

   /** @deprecated */
   @Deprecated
   public boolean hasProtection(Block b) {
      // Goes through getBlockLocation, so the second half of a double chest or the upper half of a
      // door maps to its anchor block before the lookup.
      return this.getProtectionAt(b) != null;
   }

   public abstract void initialize();

   @Override
   public void shutdown() {
      // The order matters: worlds, players and cache.json are written first, and queued executor
      // work is drained before the data source is closed, so tasks still running can use it.
      this.saveAll();
      this.saveCacheSafely();
      this.finishPendingTasks();
      this.closeDataSource();
   }

   @Override
   public PlayerInfo loadPlayer(UUID playerUUID, String playerName) {
      // Builds a fresh PlayerInfoImpl with no storage lookup. This is a different overload from
      // the abstract loadPlayer(UUID) that returns PlayerData.
      return new PlayerInfoImpl(playerUUID, playerName);
   }

   @Override
   public PlayerInfo parsePlayer(JsonObject obj) {
      return new PlayerInfoImpl(obj);
   }

   public abstract void createWorldTables(@NotNull WorldCache worldCache);

   public CompletableFuture deleteProtectionsAsync(Collection register, WorldCache world) {
      // No executor is passed, so this runs on the common ForkJoin pool. It calls the abstract
      // deleteProtections(Collection, WorldCache), not the overload that takes the world first.
      return CompletableFuture.runAsync(() -> {
         this.deleteProtections(register, world);
      });
   }

   public void removeEntityProtection(long worldId) {
      CompletableFuture.runAsync(() -> {
         this.deleteEntity(worldId);
      }, this.executor);
   }

   public void deleteCollectionAsync(long collectionId) {
      CompletableFuture.runAsync(() -> {
         this.deleteCollection(collectionId);
      }, this.executor);
   }

   public void loadPlayerAsyncByUuid(UUID uuid) {
      CompletableFuture.runAsync(() -> {
         // Runs deletePlayer on the shared executor. removePlayer calls this for players whose
         // data holds nothing.
         this.deletePlayer(uuid);
      }, this.executor);
   }

   public void removeProtection(long id, @NotNull World world) {
      CompletableFuture.runAsync(() -> {
         this.deleteProtection(id, world);
      }, this.executor);
   }

   public void deleteChunk(WorldCache world, int posX, int posZ) {
      // When the chunk is cached, deletion goes through the CachedChunk. Otherwise the stored rows
      // are removed directly, on the world's own executor.
      CachedChunk cc = world.getChunkAt(posX, posZ);
      if (cc != null) {
         cc.delete();
      } else {
         this.deleteChunkAsync(world, posX, posZ);
      }

   }

   public void deleteChunkAsync(WorldCache world, int posX, int posZ) {
      CompletableFuture.runAsync(() -> {
         this.deleteChunkProtections(world.bukkitWorld, posX, posZ);
      }, world.executor);
   }

   public Object getCache(String key) {
      return this.cache.get(key.toLowerCase());
   }

   public abstract CachedChunk loadChunk(WorldCache worldCache, int chunkX, int chunkZ);

   @Override
   @NotNull
   public final PlayerSession getPlayerCache(UUID uuid) {
      PlayerData data = this.getPlayerCached(uuid);
      // Never returns null. A player who is not cached gets the shared default, so any change made
      // to the result affects every lookup that falls back to it.
      return data == null ? this.defaultPlayer : data;
   }

   @Override
   @NotNull
   public PlayerSession getPlayerCache(Player player) {
      return this.findPlayer(player);
   }

   /** @deprecated */
   @Deprecated
   public String getPlayerName(UUID uuid) {
      return PluginCore.getInstance().getServerUser().getName(uuid);
   }

   /** @deprecated */
   @Deprecated
   public UUID getPlayerUuid(String name) {
      return PluginCore.getInstance().getServerUser().getUuid(name);
   }

   public PlayerData findPlayer(Player bukkitPlayer) {
      // Same fallback as getPlayerCache(UUID): an unknown player gets the shared defaultPlayer.
      return this.players.getOrDefault(bukkitPlayer.getUniqueId(), this.defaultPlayer);
   }

   @Override
   public Collection getPlayerCaches() {
      // HashMap.values() is a live view, so later changes to players show through it.
      return this.players.values();
   }

   /**
    * Turns a container block into the block that anchors its protection. A LEFT or SINGLE chest
    * returns its own location. A RIGHT chest returns its partner, found through ChestFaces, and
    * its own location if no partner face is found. An upper door half returns the door half
    * directly below it. Example: door halves at y=65 and y=64, called on y=65, gives y=64.
    */
   public Location getContainerLocation(Block block) {
      BlockData data = block.getState().getBlockData();
      if (data instanceof Chest) {
         Chest chest = (Chest)data;
         if (chest.getType() != Chest.Type.LEFT && chest.getType() != Chest.Type.SINGLE) {
            BlockFace face = ChestFaces.getPartnerFace(chest);
            if (face != null) {
               return block.getRelative(face).getLocation();
            }
         } else {
            return block.getLocation();
         }
      } else if (data instanceof Door) {
         BlockState state = block.getRelative(BlockFace.DOWN).getState();
         if (state.getBlockData() instanceof Door) {
            return state.getLocation();
         }
      }

      return block.getLocation();
   }

   public PlayerData getPlayerData(UUID uuid) {
      return this.getPlayerCached(uuid);
   }

   public PlayerData getPlayerCached(UUID uuid) {
      return this.players.get(uuid);
   }

   public CompletableFuture<PlayerData> loadPlayerAsync(UUID uuid) {
      return CompletableFuture.supplyAsync(() -> {
         return this.loadPlayer(uuid);
      }, this.executor);
   }

   public CompletableFuture fetchPlayerAsync(UUID uuid) {
      return CompletableFuture.supplyAsync(() -> {
         return this.loadPlayer(uuid);
      }, this.executor);
   }

   public CompletableFuture getOrLoadPlayerAsync(UUID uuid) {
      PlayerData cached = this.getPlayerCached(uuid);
      // A cache hit completes at once. A miss loads on the executor, replaces a null result with a
      // new PlayerData, and runs that step on the common pool. Either way the result is not put
      // into the players map.
      return cached != null ? CompletableFuture.completedFuture(cached) : this.loadPlayerAsync(uuid).thenApplyAsync((data) -> {
         return data == null ? new PlayerData(uuid) : data;
      });
   }

   public PlayerData getOrLoadPlayer(UUID uuid) {
      // Synchronous, so it can block the caller on storage. Like the async version, it does not
      // add the result to players.
      PlayerData data = this.getPlayerCached(uuid);
      if (data == null) {
         data = this.loadPlayer(uuid);
      }

      if (data == null) {
         data = new PlayerData(uuid);
      }

      return data;
   }

   public Collection<PlayerData> reloadAll() {
      // Returns the live values view of players without reloading anything; saveAll iterates it to
      // save every tracked player.
      return this.players.values();
   }

   /**
    * Same chest and door rules as getContainerLocation, plus one more: a block of any other kind
    * with a door directly above it resolves to that door. This way the block a door stands on
    * shares the door's protection.
    */
   public Location getBlockLocation(Block block) {
      BlockData data = block.getState().getBlockData();
      if (data instanceof Chest) {
         Chest chest = (Chest)data;
         if (chest.getType() != Chest.Type.LEFT && chest.getType() != Chest.Type.SINGLE) {
            BlockFace face = ChestFaces.getPartnerFace(chest);
            if (face != null) {
               return block.getRelative(face).getLocation();
            }
         } else {
            return block.getLocation();
         }
      } else if (data instanceof Door) {
         BlockState state = block.getRelative(BlockFace.DOWN).getState();
         if (state.getBlockData() instanceof Door) {
            return state.getLocation();
         }
      } else {
         Block top = block.getRelative(BlockFace.UP);
         if (top.getBlockData() instanceof Door) {
            return top.getLocation();
         }
      }

      return block.getLocation();
   }

   public BlockProtectionImpl getProtectionAt(Location loc) {
      WorldCache world = this.getWorldCache(loc.getWorld());
      // Returns null for worlds that have no cache, meaning worlds that are not enabled.
      return world == null ? null : world.getProtectionAt(loc);
   }

   public BlockProtectionImpl getProtectionAt(World world, int x, int y, int z) {
      WorldCache _world = this.getWorldCache(world);
      return _world == null ? null : _world.getProtectionAt(x, y, z);
   }

   public BlockProtectionImpl getProtectionAt(Block block) {
      return this.getProtectionAt(this.getBlockLocation(block));
   }

   public CachedChunk getChunk(World world, int x, int z) {
      WorldCache wc = this.getWorldCache(world);
      return wc == null ? null : wc.getChunk(x, z);
   }

   public CompletableFuture getChunkAsync(World world, int x, int z) {
      WorldCache wc = this.getWorldCache(world);
      // Worlds without a cache complete with null right away. A cached chunk is returned
      // completed, and any other chunk is loaded through the world's async loader.
      if (wc == null) {
         return CompletableFuture.completedFuture(null);
      } else {
         CachedChunk cc = wc.getChunkAt(x, z);
         return cc != null ? CompletableFuture.completedFuture(cc) : wc.loadChunkAsync(x, z);
      }
   }

   public CompletableFuture getProtectionAsync(WorldCache worldCache, int x, int y, int z) {
      // An arithmetic shift right by 4 is floor division by 16, so negative coordinates land
      // correctly. Example: x=37 gives chunk 2, and x=-1 gives chunk -1.
      int chunkX = x >> 4;
      int chunkZ = z >> 4;
      CachedChunk chunk = worldCache.getChunkAt(chunkX, chunkZ);
      if (chunk != null) {
         return CompletableFuture.completedFuture(chunk.findProtection(x, y, z));
      } else {
         return worldCache.loadChunkAsync(chunkX, chunkZ).thenApply((c) -> {
            return c != null ? c.findProtection(x, y, z) : null;
         });
      }
   }

   public WorldCache getWorldCache(World world) {
      return this.worlds.get(world.getUID());
   }

   public Collection<WorldCache> getWorldCaches() {
      return this.worlds.values();
   }

   @Override
   public Collection getCachedPlayers() {
      // Always returns an empty list.
      return Collections.emptyList();
   }

   public long getStartTime() {
      return this.startTime;
   }

   @NotNull
   public JsonArray getTrustedArray(JsonObject parent) {
      // Accepts three layouts: a "holder" object holding a "trusted" array, a top-level "trusted"
      // array, or a "members" object. Each members entry becomes "key:value". Example:
      // {"members":{"a":"b"}} gives ["a:b"]. getAsString throws if a member value is not a
      // primitive.
      JsonArray trustedArray;
      if (parent.has("holder")) {
         trustedArray = parent.getAsJsonObject("holder").getAsJsonArray("trusted");
      } else {
         trustedArray = parent.getAsJsonArray("trusted");
         if (trustedArray == null && parent.has("members")) {
            JsonObject members = parent.getAsJsonObject("members");
            trustedArray = new JsonArray();
            Iterator iterator = members.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry entry = (Entry)iterator.next();
               trustedArray.add((String)entry.getKey() + ":" + ((JsonElement)entry.getValue()).getAsString());
            }
         }
      }

      return trustedArray;
   }

   public void loadData() {
      // Runs before connect, so cached values such as the stored version are available during
      // startup.
      this.loadCacheSafely();

      try {
         this.connect();
      } catch (Throwable e) {
         // The failure is logged to the console and then rethrown, which stops the enable.
         PluginHelper.sendConsoleError("Couldn't connect to database. Please make sure your credentials are valid and the database is reachable.");
         throw e;
      }

      long localResult = this.getHighestId();
      long collectionResult = this.getHighestCollectionId();
      // A result of -1 from either query aborts startup. Otherwise each counter starts one past
      // the stored maximum. Example: a highest id of 41 makes the next protection id 42.
      if (localResult != -1L && collectionResult != -1L) {
         AbstractProtection.idCounter.set(localResult + 1L);
         ProtectionGroup.collectionIdCounter.set(collectionResult + 1L);
         this.loadCollections();
         this.loadWorlds();
         // Empty placeholders let lookups during the 50 ms gap find an entry. loadPlayer in the
         // scheduled task then replaces each placeholder with stored data.
         Bukkit.getOnlinePlayers().forEach((player) -> {
            UUID uuid = player.getUniqueId();
            this.players.put(uuid, new PlayerData(uuid));
         });
         PluginCore.getInstance().getTaskManager().schedule(() -> {
            // loadWorld skips worlds that are already cached, so this second pass only adds worlds
            // that were missing on the first one.
            this.loadWorlds();
            Bukkit.getOnlinePlayers().forEach(this::loadPlayer);
            this.migrateJsonToSql();
         }, 50L, TimeUnit.MILLISECONDS);
      } else {
         throw new IllegalStateException("Couldn't retrieve highest id. Stopping plugin enable.");
      }
   }

   public boolean isWorldEnabled(World world) {
      return this.getWorldCache(world) != null;
   }

   public void loadCache() {
      File cacheFile = new File(this.dataFolder + File.separator + "cache.json");
      // Records the time of this load under "rtc". It is set on every call, whether or not the
      // file exists.
      this.setCache("rtc", System.currentTimeMillis());
      if (!cacheFile.exists()) {
         // No cache.json means the plugin has not run before, so a welcome message is printed
         // instead of reading a version.
         ConsoleCommandSender sender = Bukkit.getConsoleSender();
         sender.sendMessage(ChatColor.GREEN + "[ChestProtect] Seems like this is your first time using ChestProtect. Here's some information to start:");
         sender.sendMessage(ChatColor.YELLOW + "If you experince any issues or you just need support, notifiy me on SpigotMc.org via Pm or on Discord.");
         sender.sendMessage(ChatColor.YELLOW + "Issues are mostly fixed on the same day of report. For faster support use Discord. We would be glad to help you.");
         sender.sendMessage("Thanks for using ChestProtect! :)");
         sender.sendMessage(" ");
      } else {
         try (FileReader reader = new FileReader(cacheFile)) {
            JsonObject obj = (new JsonParser()).parse(reader).getAsJsonObject();
            // The version read from the file is kept. The running plugin version is used only when
            // no version was read.
            this.setCache("version", obj.get("version").getAsString());
         } catch (Throwable e) {
            // A read or parse failure is logged under "cache_load". The version then falls back to
            // the running plugin version below.
            this.logDatabaseError(e, "cache_load");
         }
      }

      if (this.getCache("version") == null) {
         this.setCache("version", ChestProtect.instance.getDescription().getVersion());
      }
   }

   public void loadPlayer(Player player) {
      UUID uuid = player.getUniqueId();
      // Loads on the shared executor. The follow-up step is passed to Bukkit's runTask, so the
      // players map is updated and loaded is set on the server thread.
      this.loadPlayerAsync(uuid).thenAcceptAsync((data) -> {
         if (data == null) {
            data = new PlayerData(uuid);
         }

         this.players.put(uuid, data);
         data.loaded = true;
      }, (runnable) -> Bukkit.getScheduler().runTask(ChestProtect.instance, runnable));
   }

   /**
    * The initialize flag works inversely: false loads synchronously on the calling thread, and
    * true loads asynchronously. Only positions known to the world cache are loaded. A chunk that
    * is already cached but not registered is validated as it is.
    */
   public void loadChunk(Chunk chunk, boolean initialize) {
      WorldCache worldCache = this.getWorldCache(chunk.getWorld());
      if (worldCache != null) {
         int x = chunk.getX();
         int z = chunk.getZ();
         if (worldCache.hasChunkPosition(x, z)) {
            CachedChunk preloaded = worldCache.getChunk(x, z);
            if (preloaded != null) {
               if (!preloaded.registered) {
                  preloaded.validate();
               }
            } else {
               boolean isSync = !initialize;
               if (isSync) {
                  CachedChunk loaded = this.loadChunk(worldCache, x, z);
                  if (loaded != null) {
                     this.validateChunk(loaded);
                  }
               } else {
                  worldCache.loadChunkAsync(x, z).thenAccept((loadedChunk) -> {
                     // The chunk may have been unloaded while its data loaded; in that case
                     // validation is skipped.
                     if (chunk.isLoaded()) {
                        this.validateChunk(loadedChunk);
                     }
                  });
               }
            }
         }
      }
   }

   public void validateChunk(CachedChunk loaded) {
      if (loaded != null) {
         // Null-safe. Only chunks that are not registered and hold something get validated.
         if (!loaded.registered && !loaded.isEmpty()) {
            loaded.validate();
         }

      }
   }

   public CompletableFuture loadPlayerProtectionsAsync(PlayerData data) {
      return CompletableFuture.runAsync(() -> {
         this.loadPlayerProtections(data);
      }, this.executor);
   }

   public void logDatabaseError(Throwable e, String action) {
      PluginCore.getInstance().logError("[Database] ERROR: " + action, e);
   }

   public WorldCache loadWorld(World world) {
      // A disabled world gets no cache, so the return value is null unless the world was cached
      // earlier.
      if (PluginConfig.getInstance().isWorldEnabled(world)) {
         if (this.getWorldCache(world) == null) {
            WorldCache worldCache = new WorldCache(world);
            // Tables are created first so that chunk-key and chunk queries have something to read.
            // The world is registered before loadChunkKeys and loadChunk run, because loadChunk
            // looks it up through getWorldCache.
            this.createWorldTables(worldCache);
            this.worlds.put(worldCache.bukkitWorld.getUID(), worldCache);
            this.loadChunkKeys(worldCache);
            Chunk[] loadedChunks = world.getLoadedChunks();
            int count = loadedChunks.length;

            for(int i = 0; i < count; ++i) {
               Chunk loadedChunk = loadedChunks[i];
               // Passing false loads each already-loaded chunk synchronously while the world
               // loads.
               this.loadChunk(loadedChunk, false);
            }

         }
      }
      return this.getWorldCache(world);
   }

   public void purgeInactivePlayers() {
      int days = PluginConfig.getInstance().getInt("database.inactive-player-deleter.offline-days");
      // Purging only happens when the configured day count is above 2. A player is purged when
      // their last-seen time is at least that many days ago. Example: with 30 configured, a player
      // last seen 45 days ago is purged.
      if (days > 2) {
         ServerUser userStore = PluginCore.getInstance().getServerUser();
         Iterator iterator = this.getAllPlayerIds().iterator();

         while(iterator.hasNext()) {
            UUID uuid = (UUID)iterator.next();
            long offline = userStore.getUser(uuid).getLastSeen();
            if (TimeUtil.periodAsInt(offline, "d") >= days) {
               // The callback runs on whichever thread completes the load, normally an executor
               // thread. A failure is logged for that player only and does not stop the loop.
               this.loadPlayerAsync(uuid).thenAccept((data) -> {
                  if (data != null) {
                     PluginCore.getInstance().logInfo("[AutoPurge] Deleting player " + userStore.getName(uuid) + " (" + uuid + ").");
                     // delete() removes the protections listed in the player's data, so they are loaded first.
                     this.loadPlayerProtections(data);
                     data.delete();
                     userStore.remove(uuid);
                  }
               }).exceptionally((e) -> {
                  PluginCore.getInstance().logError("Failed to delete inactive player: " + uuid, e);
                  return null;
               });
            }
         }
      }

   }

   public void removeCache(String prefix) {
      // The key is lower-cased, matching setCache.
      this.cache.remove(prefix.toLowerCase());
   }

   public void saveCache() {
      File cacheFile = new File(this.dataFolder + File.separator + "cache.json");
      JsonObject json = new JsonObject();
      // Throws if "version" has never been set, so loadCache or setCache must run before this.
      json.addProperty("version", this.getCache("version").toString());
      JsonObject json2 = new JsonObject();
      // Only the group counter is written. The protection counter is recomputed from storage by
      // getHighestId at startup.
      json2.addProperty("group", ProtectionGroup.collectionIdCounter.get());
      json.add("id", json2);

      // FileWriter truncates, so the file is rewritten in full. A failure is logged under
      // "cache_save".
      try (FileWriter writer = new FileWriter(cacheFile)) {
         writer.write(json.toString());
         writer.flush();
      } catch (Throwable e) {
         this.logDatabaseError(e, "cache_save");
      }

   }

   public void saveEntityProtection(EntityProtectionImpl entityProtection) {
      // Player, entity and protection writes use the shared executor, which finishPendingTasks
      // drains on shutdown.
      CompletableFuture.runAsync(() -> {
         this.saveEntity(entityProtection);
      }, this.executor);
   }

   public abstract void savePlayer(PlayerData playerData);

   public void saveWorld(WorldCache worldCache) {
      // Synchronous: it saves each chunk through saveChunk on the calling thread.
      worldCache.getChunks().forEach(this::saveChunk);
   }

   public CompletableFuture savePlayerAsync(PlayerData playerData) {
      return CompletableFuture.runAsync(() -> {
         this.savePlayer(playerData);
      }, this.executor);
   }

   public void saveBlock(BlockProtectionImpl zProtection) {
      CompletableFuture.runAsync(() -> {
         this.saveProtection(zProtection);
      }, this.executor);
   }

   public void saveChunkAsync(CachedChunk cachedChunk) {
      CompletableFuture.runAsync(() -> {
         // Chunk and world saves run on the world's own executor, which is not the one
         // finishPendingTasks waits on.
         this.saveChunk(cachedChunk);
      }, cachedChunk.world.executor);
   }

   public void saveWorldAsync(WorldCache worldCache) {
      CompletableFuture.runAsync(() -> {
         this.saveWorld(worldCache);
      }, worldCache.executor);
   }

   @Override
   public void refreshEntry(CacheEntry e, boolean async) {
   }

   public void removePlayer(UUID uuid) {
      PlayerData data = this.getPlayerCached(uuid);
      if (data != null) {
         // A player with data is saved; one without any is deleted from storage. Either way the
         // map entry is removed at once, and the queued task keeps its own reference.
         if (data.hasData()) {
            data.saveAsync();
         } else {
            this.loadPlayerAsyncByUuid(uuid);
         }

         this.players.remove(uuid);
      }
   }

   public boolean checkVersion(String lastVersion, String currentVersion) {
      // A null previous version counts as no update. Four or more dot parts skip the comparison
      // and go straight to the update path. Otherwise a compare result of 0 means no change, and
      // -1 logs a downgrade notice, runs initialize and returns false. Any other result is treated
      // as an update.
      if (lastVersion == null) {
         return false;
      } else {
         boolean systemUpdate = lastVersion.split("\\.").length > 3;
         if (!systemUpdate) {
            int versionCheck = PluginHelper.compareVersions(lastVersion, currentVersion);
            if (versionCheck == 0) {
               return false;
            }

            if (versionCheck == -1) {
               ChestProtect.getPlugin().getLogger().info("It seems like you're downgrading to a older version of Lands. Please be aware that this is not supported!");
               this.initialize();
               return false;
            }
         }

         ChestProtect.getPlugin().getLogger().info("You're updating to an new version. Checking for system changes. Previous: " + lastVersion + " New: " + currentVersion);
         this.initialize();
         return this.updateVersion(lastVersion, currentVersion);
      }
   }

   protected abstract void connect();

   public abstract void close();

   public abstract void onDisable();

   protected abstract void deleteEntity(long id);

   protected abstract void deleteCollection(long collectionId);

   protected abstract CompletableFuture deleteProtectionsAsync(WorldCache world, Collection register);

   public CompletableFuture deleteProtections(WorldCache world, Collection register) {
      // Runs on the caller's thread. Each listed entry is cast to BlockProtection, and a cached
      // protection at its coordinates is unlocked with the owner's cached data, which may be null.
      // The whole collection then goes to the abstract async delete.
      register.forEach((Consumer<BlockProtection>) (box) -> {
         BlockProtectionImpl blockProtection = world.getProtectionAt(box.x, box.y, box.z);
         if (blockProtection != null) {
            blockProtection.unlock(true, this.getPlayerCached(blockProtection.getOwner()), null);
         }

      });
      return this.deleteProtectionsAsync(world, register);
   }

   protected abstract void deleteProtection(long id, @NotNull World world);

   protected abstract void deleteChunkProtections(World world, int chunkX, int chunkZ);

   public abstract void deletePlayer(UUID uuid);

   public abstract void deleteProtections(Collection register, WorldCache world);

   protected abstract void closeDataSource();

   protected abstract Collection getAllPlayerIds();

   protected abstract long getHighestCollectionId();

   protected abstract long getHighestId();

   @Override
   protected Collection getNeededUuids() {
      return new ArrayList();
   }

   protected abstract PlayerData loadPlayer(UUID uuid);

   @NotNull
   public abstract CompletableFuture loadProtectionsAsync(WorldCache world, Collection register);

   protected abstract void loadChunkKeys(WorldCache worldCache);

   protected abstract void loadCollections();

   protected abstract void loadPlayerProtections(PlayerData playerData);

   protected abstract void saveEntity(EntityProtectionImpl entityProtection);

   @NotNull
   public abstract CompletableFuture saveGroupAsync(ProtectionGroup group);

   protected abstract void saveGroup(ProtectionGroup group);

   protected abstract void saveProtection(BlockProtectionImpl protection);

   public abstract void saveChunk(CachedChunk chunk);

   /**
    * Needs at least three numeric dot parts. Anything else prints the stack trace and returns
    * false, and the stored version is left unchanged.
    */
   private boolean updateVersion(@NotNull String lastVersion, String currentVersion) {
      String[] split = lastVersion.split("\\.");

      int major;
      int minor;
      try {
         major = Integer.parseInt(split[0]);
         minor = Integer.parseInt(split[1]);
         // the third part only has to be numeric
         Integer.parseInt(split[2]);
      } catch (Throwable e) {
         e.printStackTrace();
         return false;
      }

      // Example: "3.2.7" gives major 3 and minor 2, so the GUIs are reset. "3.10.0" and "4.1.0"
      // are not reset. Afterwards the current version is stored and cache.json is rewritten.
      if (major <= 3 && minor < 3) {
         PluginCore.getInstance().getGuiManager().reset("protection");
         PluginCore.getInstance().getGuiManager().reset();
         PluginCore.getInstance().getGuiManager().reset();
      }

      this.setCache("version", currentVersion);
      this.saveCache();
      return true;
   }

   private void loadWorlds() {
      Iterator iterator = Bukkit.getWorlds().iterator();

      while(iterator.hasNext()) {
         World world = (World)iterator.next();
         // loadWorld checks the same setting again, so this call only skips worlds that are known
         // to be disabled.
         if (PluginConfig.getInstance().isWorldEnabled(world)) {
            this.loadWorld(world);
         }
      }

   }

   private void migrateJsonToSql() {
      // The import runs only when the legacy Worlds folder exists and the MIGRATED marker does
      // not. Imported entries overwrite any cached world or player with the same UUID, and saveAll
      // then writes everything through this backend.
      if (new File(this.worldsFolder).exists()) {
         File migrated = new File(this.dataFolder + File.separator + "MIGRATED");
         if (!migrated.exists()) {
            PluginCore.getInstance().logInfo("Migrating JSON to SQL...");
            JsonStorage old = new JsonStorage();
            old.loadWorlds();
            this.worlds.putAll(old.worlds);
            this.players.putAll(old.players);
            PluginCore.getInstance().logInfo("Saving all...");
            this.saveAll();
            PluginCore.getInstance().logInfo("Done.");
            PluginHelper.sendConsoleError(ChatColor.GREEN + "Migration complete. Please restart the server now.");
            try {
               // The marker is created only after saving. If creating it fails, the import runs
               // again on the next start.
               migrated.createNewFile();
            } catch (IOException e) {
               PluginCore.getInstance().logError("Failed to mark as migrated. Please create the 'MIGRATED' file manually in the data folder", e);
            }

         }
      }
   }

   /**
    * Waits for the player, entity and protection work still queued on the executor.
    */
   private void finishPendingTasks() {
      ExecutorService pending = (ExecutorService) this.executor;
      // shutdown stops new submissions. awaitTermination waits at most ten seconds, and tasks
      // still running after that are not cancelled.
      pending.shutdown();

      try {
         pending.awaitTermination(10L, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         // The interrupt flag is restored so that callers further up can still see the
         // interruption.
         Thread.currentThread().interrupt();
      }
   }

   private void saveAll() {
      // Fully synchronous: every world's chunks, then every tracked player, then the cache file.
      this.worlds.values().forEach(this::saveWorld);
      this.reloadAll().forEach(this::savePlayer);
      this.saveCache();
   }
}
