/*
 * Loads the legacy JSON data into the two maps below. loadWorlds first turns each world file into
 * a WorldCache, grouping its protections by chunk, then turns each player file into PlayerData
 * with its flags. read parses one file and turns any failure into an empty array, which both loops
 * take as nothing to load.
 */
package me.selsarel.chestprotect.data.storage.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.cache.CachedChunk;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.core.trust.TrustList;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.protection.AbstractProtection;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * The JSON files kept before SQL storage: Data/Worlds/WORLD.json holds an array of the world's
 * block protections (id, x, y, z, type, name, trusted, flags), Data/Players/UUID.json a player's
 * flags. AbstractDataManager.migrateJsonToSql reads them once and saves them through SQL.
 */
public class JsonStorage {
    public final HashMap<UUID, WorldCache> worlds = new HashMap<>();
    public final HashMap<UUID, PlayerData> players = new HashMap<>();

    public void loadWorlds() {
        AbstractDataManager database = ChestProtect.getPlugin().getDatabase();
        File[] worldFiles = new File(database.worldsFolder).listFiles((dir, name) -> name.endsWith(".json"));

        // listFiles gives null for a missing or unreadable folder, and that counts as no files.
        for (File file : worldFiles == null ? new File[0] : worldFiles) {
            // Dropping the five characters of ".json" leaves the world name; files of worlds that
            // are not loaded are skipped.
            World world = Bukkit.getWorld(file.getName().substring(0, file.getName().length() - 5));
            if (world == null) {
                continue;
            }

            WorldCache worldCache = new WorldCache(world);
            worlds.put(world.getUID(), worldCache);

            for (JsonElement element : read(file).getAsJsonArray()) {
                JsonObject object = element.getAsJsonObject();
                int x = object.get("x").getAsInt();
                int y = object.get("y").getAsInt();
                int z = object.get("z").getAsInt();
                // Chunk coordinates are block coordinates shifted right by four, which rounds
                // down: x = 33 gives chunk 2, and x = -1 gives chunk -1.
                CachedChunk chunk = worldCache.getChunk(x >> 4, z >> 4);

                if (chunk == null) {
                    chunk = new CachedChunk(worldCache, x >> 4, z >> 4);
                    worldCache.chunks.put(x >> 4, z >> 4, chunk);
                }

                // Entries without an id take the next value of the shared protection counter.
                long id = object.has("id") ? object.get("id").getAsLong() : AbstractProtection.idCounter.getAndIncrement();
                // The type must be a Material constant name as Material.valueOf reads it; a
                // missing name is passed as null.
                chunk.addProtection(new BlockProtectionImpl(id, chunk, new Location(world, x, y, z), Material.valueOf(object.get("type").getAsString()),
                        object.getAsJsonArray("flags"), TrustList.fromJson(database.getTrustedArray(object)), null,
                        object.has("name") ? object.get("name").getAsString() : null), false);
            }
        }

        File[] playerFiles = new File(database.playersFolder).listFiles((dir, name) -> name.endsWith(".json"));

        for (File file : playerFiles == null ? new File[0] : playerFiles) {
            UUID uuid = UUID.fromString(file.getName().substring(0, file.getName().length() - 5));
            JsonElement object = read(file);
            // A file that failed to read comes back as an empty array and is skipped here.
            if (!object.isJsonObject()) {
                continue;
            }

            players.put(uuid, new PlayerData(uuid, new HashMap<>(), new ArrayList<>(), object.getAsJsonObject().getAsJsonArray("flags")));
        }
    }

    /**
     * Reading and parsing share one try, so an I/O error and a syntax error are both logged and
     * give an empty JsonArray; the reader is closed either way.
     */
    private JsonElement read(File file) {
        try (FileReader reader = new FileReader(file)) {
            return new JsonParser().parse(reader);
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to read " + file.getName(), e);
            return new JsonArray();
        }
    }
}
