/*
 * Per-world cache that maps chunk x/z to CachedChunk in a Guava HashBasedTable, tracks known chunk
 * positions in a concurrent set, and answers block and chunk lookups for ProtectionWorld. Block
 * coordinates become chunk coordinates by shifting right by four, so lookups only see chunks
 * already in the table. Table changes go through setChunk, which defers the put or remove to a
 * runSync task and flips the chunk's registered flag there. Database loads run on a single-thread
 * executor owned by this cache, so loads for one world run one after another.
 */
package me.selsarel.chestprotect.cache;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.world.ProtectionChunk;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorldCache implements ProtectionWorld {

    /**
     * Row key is chunk x and column key is chunk z. In this code it is written only inside the
     * task that setChunk schedules.
     */
    public final Table<Integer, Integer, CachedChunk> chunks = HashBasedTable.create();
    /**
     * setChunk adds positions but never removes them. CachedChunk.delete removes them, so
     * hasChunkPosition can stay true after removeChunk.
     */
    public final Set<ChunkPos> chunkPositions = ConcurrentHashMap.newKeySet();
    public final Executor executor = Executors.newSingleThreadExecutor();
    public World bukkitWorld;
    public String name;

    public Collection<CachedChunk> getChunks() {
        return chunks.values();
    }

    @Override
    public Collection<CachedChunk> getLoadedChunks() {
        return getChunks();
    }

    public CachedChunk getChunk(int x, int z) {
        return this.chunks.get(x, z);
    }

    public Set<ChunkPos> getChunkPositions() {
        return chunkPositions;
    }

    public WorldCache(@NotNull World world) {
        this.bukkitWorld = world;
        this.name = world.getName();
    }

    public void removeProtections(@NotNull Collection<me.selsarel.chestprotect.player.data.BlockProtection> protections) {
        Collection<Long> idsToDelete = new ArrayList<>();

        for (me.selsarel.chestprotect.player.data.BlockProtection protection : protections) {
            // block coordinates to chunk coordinates
            int x = protection.x >> 4;
            int z = protection.z >> 4;

            // Looks the chunk up through the world stored on the record, not through this cache.
            CachedChunk found = protection.world.getChunkAt(x, z);
            if (found != null) {
                BlockProtectionImpl executed = found.findProtection(protection.x, protection.y, protection.z);

                if (executed != null) {
                    executed.unlock(false, null, null);
                }
            }

            // The id is queued even when no cached protection was found, so every passed record
            // goes to the single batch delete below.
            idsToDelete.add(protection.id);
        }

        ChestProtect.getPlugin().getDatabase().deleteProtections(idsToDelete, this);
    }

    // a null chunk removes the chunk registered at x/z
    public synchronized void setChunk(@Nullable CachedChunk chunk, int x, int z) {
        // The method lock covers only the scheduling. The table change and the registered flag
        // happen later in the runSync task, so a caller may not see the change right after this
        // returns.
        PluginCore.getTaskManager().runSync(() -> {
            if (chunk != null) {
                this.chunks.put(x, z, chunk);
                this.chunkPositions.add(chunk.position);
                chunk.registered = true;
            } else {
                CachedChunk oldChunk = this.chunks.remove(x, z);

                if (oldChunk != null) {
                    oldChunk.registered = false;
                }
            }
        });
    }

    public String getName() {
        return this.name;
    }

    @NotNull
    public CompletableFuture<CachedChunk> loadChunkAsync(int x, int z) {
        // Runs loadChunk on this world's single-thread executor, so concurrent calls queue in
        // order. The future completes with whatever loadChunk returns.
        return CompletableFuture.supplyAsync(() -> ChestProtect.getPlugin().getDatabase().loadChunk(this, x, z), executor);
    }

    @Nullable
    public BlockProtectionImpl getProtectionAt(@NotNull Location location) {
        // The arithmetic shift floors, so block x 17 gives chunk 1 and block x -1 gives chunk -1,
        // not 0.
        CachedChunk chunk = this.getChunk(location.getBlockX() >> 4, location.getBlockZ() >> 4);

        if (chunk == null) {
            return null;
        }

        return chunk.findProtection(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Nullable
    public BlockProtectionImpl getProtectionAt(int x, int y, int z) {
        CachedChunk chunk = this.getChunk(x >> 4, z >> 4);

        if (chunk == null) {
            return null;
        }

        return chunk.findProtection(x, y, z);
    }

    @Nullable
    public CachedChunk getChunkAt(int x, int z) {
        // x and z are chunk coordinates here, unlike in getProtectionAt.
        return this.getChunk(x, z);
    }

    @Override
    @NotNull
    public World getBukkitWorld() {
        return this.bukkitWorld;
    }

    public void setBukkitWorld(@NotNull World bukkitWorld) {
        this.bukkitWorld = bukkitWorld;
        // The name is refreshed together with the world, so getName matches the new Bukkit world.
        this.name = bukkitWorld.getName();
    }

    public boolean hasChunkPosition(int x, int z) {
        return this.chunkPositions.contains(new ChunkPos(x, z));
    }

    public void addChunk(@NotNull CachedChunk chunk) {
        // Registration goes through setChunk, so the chunk's registered flag stays false until the
        // scheduled task runs.
        this.setChunk(chunk, chunk.getX(), chunk.getZ());
    }

    public void save(boolean async) {
        ChestProtect.getPlugin().getDatabase().saveWorld(this);
    }

    public void removeChunk(int x, int z) {
        // Removes the table entry and clears registered, but leaves the position in
        // chunkPositions.
        this.setChunk(null, x, z);
    }

    @Override
    public BlockProtection getBlockProtection(int x, int y, int z) {
        return this.getProtectionAt(x, y, z);
    }

    @Override
    public ProtectionChunk getBlockProtectionsByChunk(int x, int z) {
        return this.getChunkAt(x, z);
    }
}
