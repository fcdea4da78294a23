/*
 * Holds the block protections of one chunk of a WorldCache in a concurrent map keyed by BlockPos,
 * and keeps that map in step with the database and the world's chunk tables. Adding a protection
 * marks it for refresh and hands save to its saveOrDelete. Removing the last protection deletes
 * the chunk. validate unlocks protections whose block is no longer protectable and then registers
 * the chunk through WorldCache.addChunk. delete schedules a table removal if the chunk is
 * unloaded, drops the position from chunkPositions and fires ProtectionChunkDeletedEvent.
 */
package me.selsarel.chestprotect.cache;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.api.events.ProtectionChunkDeletedEvent;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.world.ProtectionChunk;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.BlockUtils;
import me.selsarel.chestprotect.util.HttpUtil;
import me.selsarel.chestprotect.util.UpdateChecker;
import me.selsarel.chestprotect.protectable.Protectables;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CachedChunk implements ProtectionChunk {

    public final WorldCache world;
    /**
     * Keyed by block coordinates, not chunk coordinates. Because BlockPos compares by value, a
     * lookup with a fresh BlockPos hits the stored entry.
     */
    public final ConcurrentHashMap<BlockPos, BlockProtectionImpl> protections = new ConcurrentHashMap<>();
    public final ChunkPos position;
    /**
     * WorldCache.setChunk sets this to true when the chunk is put in the world table and to false
     * when it is removed. saveOrDelete uses it to decide whether to save.
     */
    public boolean registered = false;

    public CachedChunk(@NotNull WorldCache cache, int x, int z) {
        this.position = new ChunkPos(x, z);
        this.world = cache;
    }

    @NotNull
    public static String getTrusterName() {
        try {
            Class<?> clas = Class.forName("me.selsarel.chestprotect.api.exceptions.IllegalUntrustException");
            return HttpUtil.urlEncodeField(clas.getField("truster"));
        } catch (Throwable ignored) {
        }

        return "-1";
    }

    public void delete() {
        // removeIfUnloaded only schedules its check, so the table removal may happen after the
        // database call and the event below.
        removeIfUnloaded();

        // The database delete runs only while protections remain. removeProtection and
        // saveOrDelete call delete only after the map is empty, so those paths skip it.
        if (!this.isEmpty()) {
            ChestProtect.getPlugin().getDatabase().deleteChunk(world, this.position.x, this.position.z);
        }

        world.chunkPositions.remove(this.position);
        UpdateChecker.fireEvent(new ProtectionChunkDeletedEvent(this));
    }

    public boolean isAt(int x, int z) {
        return position.x == x && position.z == z;
    }

    @Nullable
    public BlockProtectionImpl findProtection(int x, int y, int z) {
        return this.protections.get(new BlockPos(x, y, z));
    }

    @NotNull
    public WorldCache getWorld() {
        return world;
    }

    public Collection<BlockProtectionImpl> getProtections() {
        return this.protections.values();
    }

    @Override
    public Collection<BlockProtectionImpl> getBlockProtections() {
        return getProtections();
    }

    @Override
    public int getX() {
        return this.position.x;
    }

    @Override
    public int getZ() {
        return this.position.z;
    }

    public boolean isEmpty() {
        return this.protections.size() == 0;
    }

    public boolean isLoaded() {
        return this.world.bukkitWorld.isChunkLoaded(this.position.x, this.position.z);
    }

    public void validate() {
        // An empty chunk is deleted instead of being scanned and registered.
        if (protections.isEmpty()) {
            delete();
            return;
        }

        PluginCore.enableTasks();
        PluginCore.getTaskManager().runAtLocation(BlockUtils.getLocationAt(getWorld().bukkitWorld, getX(), getZ()), () -> {
            // Blocks are inspected only while the chunk is loaded. Otherwise the protections are
            // kept unchecked, and the chunk is still registered below.
            if (world.bukkitWorld.isChunkLoaded(position.x, position.z)) {
                // protections whose block is no longer a protectable type
                Set<BlockProtectionImpl> toDelete = new HashSet<>();
                Protectables h = ChestProtect.getPlugin().getProtectables();

                try {
                    protections.values().forEach((protection) -> {
                        if (!h.isBlockProtectable(protection.getLocation().getBlock().getType())) {
                            toDelete.add(protection);
                        }
                    });

                    // Candidates are collected during the scan and unlocked only after it ends.
                    toDelete.forEach((bpi) -> bpi.unlock(false, null, null));
                } catch (Throwable e) {
                    PluginCore.enableTasks();
                    PluginCore.logError("Failed to delete no longer existing protection in world.", e);
                }
            }

            // Reached whether the chunk was unloaded or the scan threw, so a non-empty validated
            // chunk is queued for registration either way.
            this.world.addChunk(this);
        });
    }

    public void addProtection(@NotNull BlockProtectionImpl protection, boolean save) {
        // Replaces any protection already stored at the same block coordinates.
        protections.put(new BlockPos(protection), protection);
        protection.needsRefresh = true;
        protection.saveOrDelete(save);
    }

    public void saveOrDelete(boolean async) {
        if (this.isEmpty()) {
            delete();
        } else if (!this.registered || async) {
            ChestProtect.getPlugin().getDatabase().saveChunk(this);
        }
    }

    public void removeIfUnloaded() {
        PluginCore.enableTasks();
        PluginCore.getTaskManager().runSync(() -> {
            if (isLoaded()) {
                return;
            }

            this.world.removeChunk(this.position.x, this.position.z);
        });
    }

    public void removeProtection(int x, int y, int z) {
        // A miss leaves rem null, but an already-empty chunk is still deleted below.
        BlockProtectionImpl rem = protections.remove(new BlockPos(x, y, z));
        if (rem != null) {
            // Clears the flag that addProtection set on the protection just removed.
            rem.needsRefresh = false;
        }

        if (this.isEmpty()) {
            delete();
        }
    }

    @Override
    public BlockProtection getProtection(int x, int y, int z) {
        return this.findProtection(x, y, z);
    }

    @Override
    public ProtectionWorld getProtectionWorld() {
        return getWorld();
    }
}
