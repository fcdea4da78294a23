/*
 * Keeps one player's protection bookkeeping: block and entity protection records by id, block ids
 * grouped per world, entity ids, flags, trusted groups and a pending menu action with its owner.
 * The add and remove protection methods change these collections and clear saved. saveAsync writes
 * through the database only while saved is false and sets it again once the write succeeds. The
 * serialize and toJson methods turn ids, flags and groups into JSON for storage. delete and
 * removeTrustedPlayer run their follow-up work only after a save completes.
 */
package me.selsarel.chestprotect.player.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.util.TextUtil;
import me.selsarel.chestprotect.protection.AbstractProtection;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.protection.EntityProtectionImpl;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;
import me.selsarel.chestprotect.particle.ChestParticles;
import me.selsarel.chestprotect.cache.WorldCache;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerData extends PlayerSession implements ProtectPlayer {

    private final Set<PlayerFlag> flags;
    /**
     * addTrustedPlayer refuses a group already present by equals, so this list holds no duplicates
     * added through it.
     */
    private final List<ProtectionGroup> trustedPlayers = new ArrayList<>();

    /*
     * Associates protection ids with the protected entity data.
     */
    public final Map<Long, EntityData> entities;
    /**
     * The second constructor fills only the id collections, so chests and entities start empty
     * until addChest, putChest or addEntity populate them.
     */
    public final Map<Long, BlockProtection> chests;

    /*
     * Protection ids per world.
     */
    public final Map<WorldCache, Collection<Long>> chestsByWorld;
    /**
     * A list, not a set: the same id can appear more than once.
     */
    public final Collection<Long> entityIds;

    /**
     * The pending action and the player allowed to use it; canAccess checks both together.
     */
    private PendingAction lock;
    private UUID lockOwner;
    /**
     * dirty is true only while a save started by saveData is running; loaded is set by load.
     */
    public boolean dirty = false;
    public boolean loaded = false;

    @Nullable
    private ChestParticles selection;
    /**
     * True when nothing needs writing; saveAsync skips the database while it stays true.
     */
    private boolean saved;

    /**
     * A new player starts with the configured default flags, the groups AbstractProtection returns
     * for this uuid, and nothing to save.
     */
    public PlayerData(UUID p) {
        super(p);
        this.flags = new HashSet<>(PluginConfig.getInstance().getIntList("player.settings.default"));
        this.chests = new HashMap<>();
        this.entities = new HashMap<>();
        this.chestsByWorld = new HashMap<>();
        this.entityIds = new ArrayList<>();
        this.saved = true;

        Collection<ProtectionGroup> trusted = AbstractProtection.getProtections(uuid);
        if (trusted != null) {
            this.trustedPlayers.addAll(trusted);
        }
    }

    public PlayerData(UUID p, Map<WorldCache, Collection<Long>> chestsMap, Collection<Long> entities, @Nullable JsonArray flags) {
        super(p);
        this.entities = new HashMap<>();
        this.chests = new HashMap<>();
        this.chestsByWorld = chestsMap;
        this.entityIds = entities;
        this.flags = new HashSet<>();
        // Stored data counts as unsaved, so one loaded chest id gives saved false and the first
        // saveAsync writes it back.
        saved = chestsMap.isEmpty() && entities.isEmpty();

        if (flags != null) {
            flags.forEach(entry -> {
                PlayerFlag flag = PlayerFlag.getById(entry.getAsInt());
                if (flag == null) {
                    return; //Skip unknown flag ids.
                }
                this.flags.add(flag);
            });
        }

        Collection<ProtectionGroup> trusted = AbstractProtection.getProtections(p);
        if (trusted != null) {
            this.trustedPlayers.addAll(trusted);
        }
    }

    /**
     * Creates the record with default flags the first time an id is seen and then lists the id
     * under its world; a known id only updates its record, so the world list is extended only once
     * per id recorded here.
     */
    public void addChest(BlockProtectionImpl protection) {
        BlockProtection bp = chests.get(protection.id);

        if (bp == null) {
            bp = new BlockProtection(protection.id, protection.getChunk().world, protection.getX(), protection.getY(), protection.getZ(),
                    protection.material, AbstractProtection.getDefaultFlags(uuid, protection.material), protection.getName());
            putChest(bp);

            chestsByWorld.computeIfAbsent(bp.world, (w) -> new ArrayList<>()).add(bp.id);
        } else {
            bp.update(protection);
        }
    }

    public void putChest(BlockProtection protection) {
        this.chests.put(protection.id, protection);
    }

    /**
     * Adding the same id twice replaces the map entry but appends the id to entityIds again, so
     * getEntityCount counts it twice.
     */
    public void addEntity(EntityProtectionImpl protection) {
        entities.put(protection.id, new EntityData(protection.id, protection.entity.getUniqueId(), protection.entity.getType()));
        entityIds.add(protection.id);
    }

    /**
     * Returns false for a group already present; otherwise adds it and registers it with
     * AbstractProtection.
     */
    public boolean addTrustedPlayer(ProtectionGroup info) {
        if (trustedPlayers.contains(info)) {
            return false;
        }

        this.trustedPlayers.add(info);
        AbstractProtection.register(info);
        return true;
    }

    /**
     * Removes rather than loads: each protection is dropped from this player's records, then each
     * world cache gets a single batch call, so three protections in two worlds give two
     * removeProtections calls.
     */
    public void loadChests(Collection<BlockProtection> protections) {
        Map<WorldCache, Collection<BlockProtection>> byWorld = new HashMap<>();

        for (BlockProtection protection : protections) {
            byWorld.computeIfAbsent(protection.world, (w) -> new ArrayList<>()).add(protection);
            removeChest(protection.world, protection.id);
        }

        for (Map.Entry<WorldCache, Collection<BlockProtection>> entry : byWorld.entrySet()) {
            entry.getKey().removeProtections(entry.getValue());
        }
    }

    /**
     * Returns null when no world has ids; otherwise an object keyed by world name holding id
     * arrays, such as {"world":[4,7]}.
     */
    @Nullable
    public String serializeChests() {
        if (chestsByWorld.isEmpty()) {
            return null;
        }

        JsonObject jsonObject = new JsonObject();

        for (Map.Entry<WorldCache, Collection<Long>> worldEntry : chestsByWorld.entrySet()) {
            JsonArray array = new JsonArray();
            worldEntry.getValue().forEach(value -> array.add(value));
            jsonObject.add(worldEntry.getKey().getName(), array);
        }

        return jsonObject.toString();
    }

    /**
     * Saves first so pending changes are written before the player's records are removed, which
     * then happens on the main thread. An online player gets fresh default data in the cache.
     * Failures anywhere in the chain are only logged.
     */
    public void delete() {
        saveAsync().thenRunAsync(() -> {
            // Copies the values first because loadChests removes entries from chests, and
            // iterating the live view while doing so would throw ConcurrentModificationException.
            loadChests(new ArrayList<>(chests.values()));
            ChestProtect.getPlugin().getDatabase().deletePlayer(getUID());

            Player player = getPlayer();
            if (player != null && player.isOnline()) { //Reset cached data
                // Keeps a cache entry for the online player, replacing the deleted data with
                // defaults.
                ChestProtect.getPlugin().getDatabase().players.put(getUID(), new PlayerData(getUID()));
            }

        }, (runnable) -> Bukkit.getScheduler().runTask(ChestProtect.instance, runnable)).exceptionally((error) -> {
            PluginCore.getInstance().logError("Failed to delete player: " + toString(), error);
            return null;
        });
    }

    /**
     * Only a group actually present is removed. After the save, this player's block protections,
     * looked up by stored coordinates, and entity protections, looked up by id, lose their
     * parentGroup if it equals the removed group.
     */
    public void removeTrustedPlayer(ProtectionGroup info) {
        if (trustedPlayers.remove(info)) {
            info.onRemoved();

            saveAsync().thenRun(() -> {
                for (Map.Entry<Long, BlockProtection> bpEntry : chests.entrySet()) {
                    BlockProtection bp = bpEntry.getValue();

                    BlockProtectionImpl protection = bp.world.getProtectionAt(bp.x, bp.y, bp.z);
                    if (protection != null && info.equals(protection.parentGroup)) {
                        protection.parentGroup = null;
                    }
                }

                for (Map.Entry<Long, EntityData> eEntry : entities.entrySet()) {
                    EntityProtectionImpl entity = EntityProtectionImpl.getById(eEntry.getKey());

                    if (entity != null && info.equals(entity.parentGroup)) {
                        entity.parentGroup = null;
                    }
                }
            });
        }
    }

    /**
     * The message key is the lowercased lock.toString() followed by ".deactivated" and is sent
     * only while a lock exists; both the lock and the owner are cleared either way.
     */
    public void unlock() {
        if (lock != null) {
            PluginCore.getInstance().getDatabase().sendMessage(player, TextUtil.toLower(lock.toString()) + ".deactivated");
        }

        this.lock = null;
        this.lockOwner = null;
    }

    public void removeFlag(PlayerFlag flag) {
        flags.remove(flag);
    }

    public void addFlag(PlayerFlag flag) {
        flags.add(flag);
    }

    @Nullable
    public String serializeEntityIds() {
        if (entityIds.isEmpty()) {
            return null;
        }

        JsonArray array = new JsonArray();
        entityIds.forEach(value -> array.add(value));
        return array.toString();
    }

    public JsonArray flagsToJson() {
        JsonArray array = new JsonArray();
        flags.forEach(flag -> array.add(flag.id));
        return array;
    }

    @Nullable
    public PendingAction getLock() {
        return lock;
    }

    /**
     * Clearing the lock also clears the owner; a non-null lock keeps the existing owner, which is
     * set separately through setLockOwner.
     */
    public void openMenu(@Nullable PendingAction lock) {
        this.lock = lock;
        if (lock == null) {
            setLockOwner(null);
        }
    }

    @Nullable
    public UUID getLockOwner() {
        return lockOwner;
    }

    public void setLockOwner(@Nullable UUID lockOwner) {
        this.lockOwner = lockOwner;
    }

    /**
     * A null world totals all worlds, so two ids in one world and three in another give 5; a world
     * without an entry gives 0.
     */
    public int countChests(@Nullable WorldCache world) {
        if (world == null) {
            int all = 0;

            for (Collection<Long> entry : chestsByWorld.values()) {
                all += entry.size();
            }

            return all;
        }

        Collection<Long> w = chestsByWorld.get(world);
        return w == null ? 0 : w.size();
    }

    /**
     * Counts block protections only; entity ids are not included.
     */
    public int countProtections(@Nullable WorldCache world) {
        return countChests(world);
    }

    public int getEntityCount() {
        return entityIds.size();
    }

    /**
     * Compares names with colour codes stripped and case ignored, returning the first match in
     * list order.
     */
    @Nullable
    public ProtectionGroup getTrustedPlayer(String name) {
        for (ProtectionGroup info : trustedPlayers) {
            if (ChatColor.stripColor(info.getName()).equalsIgnoreCase(name)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Returns the live list, so changes made through it skip register and onRemoved.
     */
    public List<ProtectionGroup> getTrustedPlayers() {
        return trustedPlayers;
    }

    public BlockProtection getChest(long id) {
        return chests.get(id);
    }

    public boolean hasFlag(PlayerFlag flag) {
        return flags.contains(flag);
    }

    /**
     * Counts from the entities map, which can lack ids that entityIds holds after loading with the
     * second constructor.
     */
    public int countEntitiesOfType(EntityType check) {
        int count = 0;

        for (EntityData data : entities.values()) {
            if (data.type == check) {
                count++;
            }
        }

        return count;
    }

    @Nullable
    public ChestParticles getSelection() {
        return selection;
    }

    public void setSelection(@Nullable ChestParticles particles) {
        this.selection = particles;
    }

    /**
     * Keys each group by its id as text; a group whose toJson returns null is left out.
     */
    public JsonObject trustedPlayersToJson() {
        JsonObject jsonObject = new JsonObject();

        trustedPlayers.forEach(info -> {
            com.google.gson.JsonElement infoJson = info.toJson();

            if (infoJson == null) {
                return;
            }

            jsonObject.add(String.valueOf(info.id), infoJson);
        });

        return jsonObject;
    }

    public boolean hasData() {
        return !chestsByWorld.isEmpty() || !entityIds.isEmpty() || !this.flags.equals(PluginConfig.getInstance().getIntList("player.settings.default"));
    }

    /**
     * The action must be the current lock by identity. A null out then grants access, and any
     * other value must equal lockOwner: with lock A and owner U, (A, null) and (A, U) pass, while
     * (A, V) and (B, U) fail.
     */
    public boolean canAccess(@NotNull PendingAction action, @Nullable UUID out) {
        return lock == action ? (out == null || out.equals(lockOwner)) : false;
    }

    /**
     * thenRun is skipped when the save fails, so saved stays false and the next call writes again.
     */
    public CompletableFuture<Void> saveAsync() {
        if (saved) {
            return CompletableFuture.completedFuture(null);
        }

        return (CompletableFuture<Void>) ChestProtect.getPlugin().getDatabase().savePlayerAsync(this).thenRun(() -> saved = true);
    }

    /**
     * Dropping a world entry once its list empties keeps serializeChests and hasData from treating
     * that world as holding ids; the local name shadows the chests field, so the last line uses
     * this.chests.
     */
    public void removeChest(WorldCache c, long id) {
        Collection<Long> chests = chestsByWorld.get(c);

        if (chests != null) {
            chests.remove(id);

            if (chests.isEmpty()) { //No more chests in world?
                this.chestsByWorld.remove(c);
            }
        }

        this.chests.remove(id);
    }

    /**
     * Removes only the id from the list; removeProtectionById also removes the entities entry.
     */
    public void removeEntity(long id) {
        this.entityIds.remove(id);
    }

    /**
     * Every add or remove below marks the data unsaved so the next saveAsync writes it.
     */
    public void addProtection(BlockProtectionImpl protection) {
        addChest(protection);
        saved = false;
    }

    public void addProtection(EntityProtectionImpl protection) {
        addEntity(protection);
        saved = false;
    }

    public void removeProtection(WorldCache world, long id) {
        removeChest(world, id);
        saved = false;
    }

    public void removeProtectionById(long id) {
        removeEntity(id);
        entities.remove(id);
        saved = false;
    }

    /**
     * Loads the player's stored protections into this data, once.
     */
    public void load() {
        // loaded is set before the asynchronous load starts.
        loaded = true;
        ChestProtect.getPlugin().getDatabase().loadPlayerProtectionsAsync(this);
    }

    public void markDirty() {
        saved = false;
    }

    /**
     * Saves the player's protection lists now; dirty is set while the save runs.
     */
    public void saveData() {
        // Clearing saved makes saveAsync write even when nothing changed; whenComplete clears
        // dirty on both success and failure.
        dirty = true;
        saved = false;
        saveAsync().whenComplete((result, error) -> dirty = false);
    }

    public void sendUpdate() {
        saveData();
    }

    @Nullable
    public PendingAction getPendingAction() {
        return getLock();
    }

    public List<ProtectionGroup> getCollections() {
        return getTrustedPlayers();
    }

    public void unload() {
        // Only removes the cache entry; no save is started here.
        ChestProtect.getPlugin().getDatabase().players.remove(getUID());
    }

    /**
     * @return true if added, false if removed
     */
    public boolean toggleFlag(PlayerFlag flag) {
        // Returns the flag's state after the call: true when it was just added, false when it was
        // removed.
        if (flags.contains(flag)) {
            //Remove flag
            flags.remove(flag);
            return false;
        } else {
            //Add flag
            flags.add(flag);
            return true;
        }
    }
}
