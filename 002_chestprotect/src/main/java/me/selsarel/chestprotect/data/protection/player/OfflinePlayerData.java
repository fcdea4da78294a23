/*
 * Keeps a player's stored block and entity protections, each map keyed by protection id, together
 * with the player's flags, and treats the player as offline. The constructor takes the protection
 * maps from a StoredPlayerData as they are. It builds the flag set either from the configured
 * defaults or from stored JSON ids, and flagsToJson writes those ids back. delete clears the
 * player's block protections through their world caches, puts a fresh OnlinePlayerData in place if
 * the player is online, deletes owned groups and then asks the database to delete the player.
 * loadData, saveData and toJson do nothing and return at once.
 */
package me.selsarel.chestprotect.data.protection.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.function.Consumer;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.framework.trusted.RoleHolder;
import me.selsarel.chestprotect.api.framework.trusted.group.Group;
import me.selsarel.chestprotect.api.framework.utils.Checks;
import me.selsarel.chestprotect.api.player.ProtectOfflinePlayer;
import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.api.protection.block.BlockProtectionInfo;
import me.selsarel.chestprotect.config.Config;
import me.selsarel.chestprotect.data.database.DatabaseBase;
import me.selsarel.chestprotect.data.database.StoredPlayerData;
import me.selsarel.chestprotect.protection.CachedBlock;
import me.selsarel.chestprotect.protection.ProtectedEntity;
import me.selsarel.chestprotect.protection.Protection;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.framework.player.BasePlayer;
import me.selsarel.chestprotect.framework.trusted.group.Groups;
import me.selsarel.chestprotect.framework.trusted.group.TrustGroup;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OfflinePlayerData extends BasePlayer implements ProtectOfflinePlayer {
    @NotNull
    protected final Map blockProtections;
    @NotNull
    protected final Map entityProtections;
    @NotNull
    protected final Set flags;
    /**
     * Groups this player owns; delete walks a copy of it and deletes each group.
     */
    protected final @NotNull List ownedGroups = new ArrayList<>();

    public OfflinePlayerData(@NotNull UUID uuid) {
        // A new player starts with empty maps and null flags, so the constructor below falls back
        // to the configured default flags.
        this(new StoredPlayerData(uuid, new HashMap(), new HashMap(), null));
    }

    public OfflinePlayerData(@NotNull StoredPlayerData data) {
        super(data.uuid);

        // The maps are assigned, not copied, so this object and the StoredPlayerData share the
        // same maps.
        this.blockProtections = data.blockProtections;
        this.entityProtections = data.entityProtections;

        if (data.flags == null) {
            // Null flags means none were stored, so the set starts from "player.settings.default";
            // copying it into a HashSet lets toggleFlag change it without touching the collection
            // Config returned.
            this.flags = new HashSet<>(Config.getInstance().getPlayerFlags("player.settings.default"));
        } else {
            this.flags = new HashSet<>();

            // Each element is read as an int flag id, and ids that PlayerFlag.getById cannot
            // resolve are dropped. For example, [1, 999] keeps flag 1 only if 999 matches no flag.
            data.flags.forEach((json) -> {
                PlayerFlag flag = PlayerFlag.getById(json.getAsInt());

                if (flag == null) {
                    return;
                }

                this.flags.add(flag);
            });
        }
    }

    @NotNull
    public Collection getBlockProtections() {
        // Returns the map's live values view, so later adds and removes show through it.
        return blockProtections.values();
    }

    @NotNull
    public Collection getEntityProtections() {
        return entityProtections.values();
    }

    @Override
    public boolean hasFlag(@NotNull PlayerFlag flag) {
        Checks.requireNonNull(flag, "flag");
        return flags.contains(flag);
    }

    public void addBlockProtection(@NotNull StoredBlockProtection protection) {
        // put replaces any earlier record with the same id.
        blockProtections.put(protection.id, protection);
    }

    public void addEntityProtection(@NotNull ProtectedEntity entity) {
        // Copies the entity's UUID, type and hook data into a stored record under the same
        // protection id.
        entityProtections.put(entity.protectionId, new StoredEntityProtection(entity.protectionId, entity.entity.getUniqueId(), entity.entity.getType(), entity.getProtectionHookData()));
    }

    public void putBlockProtection(@NotNull CachedBlock block) {
        // Creates a record the first time a block's id is seen and otherwise updates the existing
        // one in place. The group is resolved from this player's uuid and the block's group
        // object.
        StoredBlockProtection protection = (StoredBlockProtection) blockProtections.get(block.protectionId);

        if (protection == null) {
            addBlockProtection(new StoredBlockProtection(block.protectionId, block.getChunk().worldName, block.getX(), block.getY(), block.getZ(), block.material, Groups.getByObject(uuid, block.getGroupObject()), block.getName(), block.getProtectionHookData()));
        } else {
            protection.update(block);
        }
    }

    @NotNull
    public JsonArray flagsToJson() {
        JsonArray array = new JsonArray();
        // Writes the numeric ids in HashSet iteration order, which is not fixed; the constructor
        // reads them back with getAsInt.
        flags.forEach((Consumer<PlayerFlag>) (flag) -> array.add(flag.id));
        return array;
    }

    @Override
    public boolean toggleFlag(@NotNull PlayerFlag flag) {
        Checks.requireNonNull(flag, "flag");

        // Returns the new state: true when the flag is now set, false when it was just removed.
        if (flags.contains(flag)) {
            flags.remove(flag);
            return false;
        } else {
            flags.add(flag);
            return true;
        }
    }

    public void removeBlockProtection(long id) {
        blockProtections.remove(id);
    }

    public void removeEntityProtection(long id) {
        entityProtections.remove(id);
    }

    public void transferBlockProtections(@NotNull Collection protections) {
        // Groups protections by their worldCache, so each world gets a single deleteBlocks batch.
        // For example, three protections spread over two worlds lead to two deleteBlocks calls.
        // Each record leaves this player's map before its world deletes it.
        Map multimap = new HashMap<>();

        for (StoredBlockProtection protection : (Collection<StoredBlockProtection>) protections) {
            Collection group = (Collection) multimap.computeIfAbsent(protection.worldCache, (w) -> new ArrayList());
            group.add(protection);
            removeBlockProtection(protection.id);
        }

        for (Map.Entry entry : (Set<Map.Entry>) multimap.entrySet()) {
            ((WorldCache) entry.getKey()).deleteBlocks((Collection) entry.getValue());
        }
    }

    @NotNull
    @Override
    public CompletableFuture delete() {
        super.delete();

        // Passes a copy because transferBlockProtections removes entries from blockProtections,
        // and iterating the live values while doing that would fail.
        transferBlockProtections(new ArrayList<>(blockProtections.values()));

        Player player = getPlayer();

        // An online player gets a fresh OnlinePlayerData under the same id in onlinePlayers, in
        // place of the record being deleted.
        if (player != null && player.isOnline()) {
            ChestProtect.getPlugin().getDatabase().onlinePlayers.put(getUID(), new OnlinePlayerData(getUID()));
        }

        // Iterates a copy of ownedGroups, so the loop does not rely on the list staying the same
        // while each group is deleted.
        new ArrayList<TrustGroup>(ownedGroups).forEach(TrustGroup::delete);
        // The caller gets the database's deletion future, not one for the steps above.
        return ChestProtect.getPlugin().getDatabase().deletePlayer(getUID());
    }

    @Override
    protected Collection getProtectedChests() {
        // Turns stored records into live protections. Blocks are looked up by world and
        // coordinates, and entities by id among the loaded ProtectedEntity instances. Records with
        // no live match are left out.
        Collection protections = new ArrayList<>();
        DatabaseBase database = ChestProtect.getPlugin().getDatabase();

        for (BlockProtectionInfo res : (Collection<BlockProtectionInfo>) getBlockProtections()) {
            CachedBlock protection = database.getBlockProtection(res.getWorld().getBukkitWorld(), res.getX(), res.getY(), res.getZ());

            if (protection != null) {
                protections.add(protection);
            }
        }

        for (StoredEntityProtection res : (Collection<StoredEntityProtection>) getEntityProtections()) {
            ProtectedEntity protection = ProtectedEntity.getById(res.id);

            if (protection != null) {
                protections.add(protection);
            }
        }

        return protections;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public @NotNull CompletableFuture loadData() {
        // Nothing to load here, so the future is already complete with null.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public @NotNull CompletableFuture saveData() {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public @NotNull JsonObject toJson() {
        // Always an empty object, and toJsonElement returns the same.
        return new JsonObject();
    }

    @Override
    public void setRoleHolder(@NotNull RoleHolder roleHolder) {
        ((Protection) roleHolder).loadFlags();
    }

    @Override
    public boolean hasData() {
        // Any stored protection, or flags that differ from the configured defaults, counts as
        // data. A player with neither reports false.
        return !blockProtections.isEmpty() || !entityProtections.isEmpty() || !flags.equals(Config.getInstance().getPlayerFlags("player.settings.default"));
    }

    @Override
    public int getBlockProtectionsAmount() {
        // Counts only block protections with no registered protection hook, while the entity count
        // below counts every entity record.
        return (int) ((Collection<BlockProtectionInfo>) getBlockProtections()).stream().filter((info) -> info.getRegisteredProtectionHook() == null).count();
    }

    @Override
    public int getEntityProtectionsAmount() {
        return entityProtections.size();
    }

    @Nullable
    public StoredBlockProtection getStoredBlockProtection(long protectionId) {
        // Null when no block protection has this id.
        return (StoredBlockProtection) blockProtections.get(protectionId);
    }

    @Override
    @NotNull
    public JsonElement toJsonElement() {
        return toJson();
    }

    @Override
    @Nullable
    public BlockProtectionInfo getBlockProtection(long protectionId) {
        return getStoredBlockProtection(protectionId);
    }

    @Override
    @NotNull
    public Group getDefaultGroup() {
        return super.getOrCreateDefaultGroup();
    }

    @Override
    @Nullable
    public Group getGroup(@NotNull String name) {
        return super.getGroupByName(name);
    }
}
