/*
 * Abstract player store: subclasses supply loading, parsing and session lookup, while this class
 * owns the Data folder and its playercache.json file. savePlayerCache turns every saveable player
 * known to the server user into a JSON array and writes it out. loadCacheSafely queues a
 * task-manager job that parses that file, hands each parsed player to the server user, then resets
 * it and asks it to resolve each UUID from getNeededUuids. The folder is created by the
 * constructor and again before each save or load.
 */
package me.selsarel.chestprotect.core.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.player.teleport.TeleportTask;
import me.selsarel.chestprotect.core.cache.CacheEntry;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class PlayerCacheStore {
    public static final UUID CONSOLE_UUID = UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7");
    public static final UUID FAKE_PLAYER_UUID = UUID.fromString("9fb6169e-0cae-4d51-b8aa-ebda4d54f274");

    protected final String dataFolderPath;

    public PlayerCacheStore(Plugin plugin) {
        // Builds the path as the plugin data folder plus a Data subfolder, where playercache.json
        // is kept.
        dataFolderPath = plugin.getDataFolder().getAbsolutePath() + File.separator + "Data";

        createDataFolder();
    }

    public abstract void initialize();

    public abstract void shutdown();

    public abstract PlayerInfo loadPlayer(UUID uuid, String name);

    public abstract PlayerInfo parsePlayer(JsonObject object);

    public abstract @NotNull PlayerSession getPlayerCache(UUID uuid);

    public abstract @NotNull PlayerSession getPlayerCache(Player player);

    public abstract Collection<PlayerSession> getPlayerCaches();

    public abstract Collection getCachedPlayers();

    /**
     * Calls finish on each session's current teleport prompt and skips sessions that have none.
     */
    public void finishTeleports() {
        getPlayerCaches().forEach((cache) -> {
            TeleportTask prompt = cache.getCurrentPrompt();

            if (prompt != null) {
                prompt.finish();
            }
        });
    }

    public void savePlayerCache() {
        JsonArray json = new JsonArray();

        try {
            // make sure the data folder still exists before writing
            createDataFolder();

            // If the stream itself throws, the outer catch logs it but the write below still runs,
            // so the file can end up holding only the players gathered so far, or an empty array.
            PluginCore.getInstance().getServerUser().getPlayers().stream().filter(PlayerInfo::isSaveable).forEach((info) -> {
                JsonObject object;

                try {
                    // A player whose toJson throws is logged and left out, while the others are
                    // still saved.
                    object = info.toJson();
                } catch (Throwable error) {
                    PluginCore.getInstance().logError("Failed to print basic player data. Someone replaced the plugin file while server was online?", error);
                    return;
                }

                json.add(object);
            });
        } catch (Throwable error) {
            PluginCore.getInstance().logError("Failed to collect and filter player cache to save it.", error);
        }

        // FileOutputStream truncates an existing file, so each save replaces the whole cache
        // instead of merging with it.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(dataFolderPath + File.separator + "playercache.json"), StandardCharsets.UTF_8)) {
            writer.write(json.toString());
            writer.flush();
        } catch (Throwable error) {
            PluginCore.getInstance().logError("Failed to save player cache.", error);
        }
    }

    public abstract void refreshEntry(CacheEntry entry, boolean async);

    protected void saveCacheSafely() {
        savePlayerCache();
    }

    protected void loadCacheSafely() {
        try {
            createDataFolder();

            // disable hikari debugging logging
            PluginCore.disableHikariLogging();

            // This only queues the load; the surrounding try covers the queueing, while parse
            // errors are handled inside the queued job.
            loadCacheFromFile();
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    protected void createDataFolder() {
        new File(dataFolderPath).mkdirs();
    }

    protected abstract Collection<UUID> getNeededUuids();

    private void loadCacheFromFile() {
        PluginCore.getInstance().getTaskManager().execute(() -> {
            File file = new File(dataFolderPath + File.separator + "playercache.json");

            // With no cache file, parsing is skipped but the reset and resolve step below still
            // runs.
            if (file.exists() && file.isFile()) {
                try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    new JsonParser().parse(reader).getAsJsonArray().forEach((element) -> {
                        PlayerInfo player = parsePlayer(element.getAsJsonObject());

                        // add to resolver
                        PluginCore.getInstance().getServerUser().addPlayer(player);
                    });
                } catch (Throwable error) {
                    // One bad element stops the rest of the array; players added before it stay
                    // with the server user.
                    PluginCore.getInstance().logError("Failed to load name resolver cache from datastore.", error);
                }
            }

            try {
                // Runs in the same job only after the file has been read, then passes each UUID
                // from getNeededUuids to resolve one at a time.
                PluginCore.getInstance().getServerUser().reset();

                getNeededUuids().forEach((uuid) -> PluginCore.getInstance().getServerUser().resolve(uuid));
            } catch (Throwable error) {
                PluginCore.getInstance().logError("Failed to progress needed name resolve scanner.", error);
            }
        });
    }
}
