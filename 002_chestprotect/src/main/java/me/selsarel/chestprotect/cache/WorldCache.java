/*
 * Caches one Bukkit world's chunks in a table keyed by chunk x and z, and answers block and chunk
 * lookups by turning block coordinates into chunk coordinates with a right shift by 4. Reads lock
 * on the table and return single chunks or a copied list. Writes through setChunk run later on the
 * shared executor pool under the same lock, so a lookup made right after setChunk may not see the
 * change. A concurrent set tracks the positions of chunks that were stored. deleteBlocks updates
 * any cached blocks first, then hands all record ids to the database in one call.
 */
package me.selsarel.chestprotect.cache;

import com.google.common.collect.HashBasedTable;

import io.netty.util.internal.ConcurrentSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.framework.holder.SQLNameable;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.world.ProtectionChunk;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;
import me.selsarel.chestprotect.data.cache.CachedBlock;
import me.selsarel.chestprotect.data.cache.block.BlockRecord;
import me.selsarel.chestprotect.tasks.SharedExecutors;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public class WorldCache implements SQLNameable, ProtectionWorld {

    /**
     * HashBasedTable is not thread-safe, so every access to it in this class locks on this table.
     */
    public final HashBasedTable<Integer, Integer, CachedChunk> chunks = HashBasedTable.create();
    public final Set<ChunkPos> chunkPositions = new ConcurrentSet<>();

    public World world;

    public String name;

    /**
     * Returns a copy so callers can iterate without holding the lock.
     */
    public Collection<CachedChunk> getChunks() {
        synchronized (chunks) {
            return new ArrayList<>(chunks.values());
        }
    }

    public CachedChunk getChunk(int x, int z) {
        synchronized (chunks) {
            return chunks.get(x, z);
        }
    }

    public Set<ChunkPos> getChunkPositions() {
        return chunkPositions;
    }

    public WorldCache(World world) {
        this.world = world;
        this.name = world.getName();
    }

    public void deleteBlocks(Collection<BlockRecord> blocks) {
        Collection<Integer> ids = new ArrayList<>();

        for (BlockRecord block : blocks) {
            // block coordinates to chunk coordinates
            int chunkX = block.x >> 4;
            // The shift floors, so z = 35 gives chunk 2 and z = -1 gives chunk -1.
            int chunkZ = block.z >> 4;
            CachedChunk chunk = block.worldCache.getChunkAt(chunkX, chunkZ);
            if (chunk != null) {
                CachedBlock cachedBlock = chunk.getBlock(block.x, block.y, block.z);
                if (cachedBlock != null) {
                    cachedBlock.update(false, null, false);
                }
            }

            // The id is kept even when no cached block was found, so the row is still deleted.
            ids.add(block.id);
        }

        ChestProtect.getPlugin().getDatabase().deleteBlocks(ids, this);
    }

    // a null chunk removes the chunk stored at x, z
    public synchronized void setChunk(CachedChunk chunk, int x, int z) {
        // The synchronized modifier only covers queuing this task; the table lock inside guards
        // the change, and a put over an occupied x, z replaces the old chunk without resetting its
        // loaded flag.
        SharedExecutors.executePool(() -> {
          synchronized (chunks) {
            if (chunk != null) {
                chunks.put(x, z, chunk);
                this.chunkPositions.add(chunk.chunkPos);
                chunk.loaded = true;
            } else {
                CachedChunk removed = chunks.remove(x, z);

                if (removed != null) {
                    removed.loaded = false;
                }
            }
          }
        });
    }

    @Override
    public String getName() {
        return name;
    }

    public CachedBlock getBlock(@NotNull Location location) {
        CachedChunk chunk = getChunk(location.getBlockX() >> 4, location.getBlockZ() >> 4);
        if (chunk == null) {
            return null;
        }

        return chunk.getBlock(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public CachedBlock getBlock(int x, int y, int z) {
        CachedChunk chunk = getChunk(x >> 4, z >> 4);
        if (chunk == null) {
            return null;
        }

        return chunk.getBlock(x, y, z);
    }

    public CachedChunk getChunkAt(int x, int z) {
        return getChunk(x, z);
    }

    @Override
    @NotNull
    public World getBukkitWorld() {
        return world;
    }

    @Override
    public Collection<CachedChunk> getLoadedChunks() {
        return getChunks();
    }

    @Override
    @NotNull
    public String getTableName() {
        return ChestProtect.getPlugin().getDatabase().getTableName(world);
    }

    public void setWorld(World world) {
        this.world = world;
        this.name = world.getName();
    }

    /**
     * Answers from the position set, which setChunk adds to but removal does not clear, rather
     * than from the table.
     */
    public boolean containsChunk(int x, int z) {
        return chunkPositions.contains(new ChunkPos(x, z));
    }

    /**
     * Uses the chunk's own coordinates, so chunk must not be null; use removeChunk to remove a
     * chunk.
     */
    public void setChunk(CachedChunk chunk) {
        setChunk(chunk, chunk.getX(), chunk.getZ());
    }

    public void save(boolean force) {
        ChestProtect.getPlugin().getDatabase().save(this);
    }

    public void removeChunk(int x, int z) {
        setChunk(null, x, z);
    }

    @Override
    public BlockProtection getBlockProtection(int x, int y, int z) {
        return getBlock(x, y, z);
    }

    @Override
    public ProtectionChunk getBlockProtectionsByChunk(int x, int z) {
        return getChunkAt(x, z);
    }
}
