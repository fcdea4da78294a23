/*
 * Rebuilds every protection stored in LWC's database as a ChestProtect block protection owned by a
 * PlayerData and grouped into CachedChunk objects per world and chunk. convertData does this in
 * one pass: it keeps only loaded, configured worlds, ignores repeated world;x;y;z keys, copies
 * player-type permissions as trusted UUIDs, and then either validates or saves each touched chunk.
 * The other PluginImporter overrides create a bare PlayerData for a UUID, save a player through
 * the database, and save a world's cache when one exists.
 */
package me.selsarel.chestprotect.lwcimport;

import com.google.common.collect.HashBasedTable;
import com.griefcraft.lwc.LWCPlugin;
import com.griefcraft.model.Permission;
import com.griefcraft.model.Protection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.importer.PluginImporter;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.cache.BlockPos;
import me.selsarel.chestprotect.cache.CachedChunk;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.core.database.AbstractDataManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Imports chest protections from LWC.
 */
public class LwcImporter extends PluginImporter {

    public LwcImporter(Plugin plugin, CommandSender sender) {
        super(plugin, sender);
    }

    @Override
    protected void convertData() {
        final AbstractDataManager manager = ChestProtect.getPlugin().getDatabase();
        // The plugin given to the constructor must be an LWCPlugin, or this cast throws before any
        // protection is read.
        List<Protection> protections = ((LWCPlugin) plugin).getLWC().getPhysicalDatabase().loadProtections();

        final int max = protections.size();
        // Counts every entry, including null and skipped ones, so the logged progress reaches max
        // only on the last entry.
        int progress = 0;
        // Holds keys such as "world;10;64;-3" already imported, so when two LWC protections share
        // a block only the first is kept.
        final List<String> done = new ArrayList<>();
        final List<String> worldValues = PluginConfig.loadValues().getWorlds();
        // Keyed by LWC's world name, and each table maps chunk x and z to the chunk built during
        // this import.
        final HashMap<String, HashBasedTable<Integer, Integer, CachedChunk>> chunksByUpdatableWorld = new HashMap<>();

        for (Protection protection : protections) {
            // Incremented before the null check so skipped entries still advance the count.
            progress++;

            if (protection == null) {
                continue;
            }

            final org.bukkit.World world = protection.getBukkitWorld();

            if (world == null) {
                PluginCore.logWarning("Tried to import world " + protection.getWorld() + ", but world is not loaded.");
                continue;
            }

            final WorldCache cache = manager.getWorldCache(world);

            // Skips worlds absent from the configured world list (where "*" is every world) or without
            // a world cache, since there is nowhere to store their protections.
            if (!worldValues.contains(world.getName()) && !worldValues.contains("*") || cache == null) {
                PluginCore.logWarning("Tried to import world " + world.getName() + ", but world is not added in config.yml.");
                continue;
            }

            final HashBasedTable<Integer, Integer, CachedChunk> chunks = chunksByUpdatableWorld.computeIfAbsent(protection.getWorld(), (s1) -> HashBasedTable.create());

            try {
                final int x = protection.getX();
                final int y = protection.getY();
                final int z = protection.getZ();

                // Owners must end up in UUID form: if fromString below rejects the string, the
                // exception is caught at the end of the loop body and the protection is logged as
                // failed.
                protection.convertPlayerNamesToUUIDs();
                UUID uuid = UUID.fromString(protection.getOwner());
                final PlayerData playerData;
                // Every imported protection is recorded as a chest, whatever block LWC protected.
                Material type = Material.CHEST;
                String formatted = protection.getWorld() + ";" + x + ";" + y + ";" + z;

                // Checked before getPlayerData, so a repeated block does not register its owner
                // again.
                if (done.contains(formatted)) {
                    continue;
                }

                playerData = (PlayerData) this.getPlayerData(uuid);
                manager.players.put(playerData.getUID(), playerData);
                final Location location = new Location(world, protection.getX(), protection.getY(), protection.getZ());
                // chunk coordinates of the protected block
                final int xx = protection.getX() >> 4;
                // The arithmetic shift floors toward negative infinity: z = 17 gives chunk 1, z =
                // -1 gives chunk -1 rather than 0.
                final int zz = protection.getZ() >> 4;
                CachedChunk chunk = chunks.get(xx, zz);

                if (chunk == null) {
                    chunk = new CachedChunk(cache, xx, zz);
                    chunks.put(xx, zz, chunk);
                }

                protection.convertPlayerNamesToUUIDs();
                BlockProtectionImpl protectionImpl = new BlockProtectionImpl(playerData, chunk, location, type);
                playerData.addProtection(protectionImpl);
                done.add(formatted);

                for (Permission entry : protection.getPermissions()) {
                    if (entry.getType() == Permission.Type.PLAYER) {
                        String trustedString = entry.getName();
                        UUID trusted;

                        // A name that does not parse as a UUID drops only that permission, and the
                        // protection is still imported.
                        try {
                            trusted = UUID.fromString(trustedString);
                        } catch (Exception ignored) {
                            continue;
                        }

                        protectionImpl.addTrusted(trusted);
                    }
                }

                // Added after the trusted players so the chunk stores the complete protection.
                chunk.protections.put(new BlockPos(protectionImpl), protectionImpl);
                PluginCore.logInfo("Converted -> World: " + protection.getWorld() + " X: " + x +
                        " Y: " + y + " Z: " + z + " Progress: " + progress + "/" + max);
            } catch (Exception ex) {
                // One bad protection is logged and the loop moves on to the next.
                ex.printStackTrace();
                PluginCore.logWarning("Failed to convert -> World: " + protection.getWorld()
                        + " X: " + protection.getX() + " Y: " + protection.getY() + " Z: " + protection.getZ());
            }
        }

        // Runs once all protections are placed, so each chunk is finished once with its full set:
        // loaded chunks are validated, unloaded ones are written through saveChunk.
        chunksByUpdatableWorld.values().forEach((chunksByUpdatable) -> chunksByUpdatable.values().forEach((chunk) -> {
            if (chunk.isLoaded()) {
                chunk.validate();
            } else {
                manager.saveChunk(chunk);
            }
        }));
    }

    @Override
    protected PlayerSession convertPlayer(UUID uuid) {
        // The new PlayerData carries only the UUID.
        return new PlayerData(uuid);
    }

    @Override
    protected void savePlayer(PlayerSession playerSession) {
        ChestProtect.getPlugin().getDatabase().savePlayer((PlayerData) playerSession);
    }

    @Override
    protected void saveWorld(World world) {
        final WorldCache worldCache = ChestProtect.getPlugin().getDatabase().getWorldCache(world);

        // Worlds without a cache have nothing to save.
        if (worldCache == null) {
            return;
        }

        worldCache.save(false);
    }
}
