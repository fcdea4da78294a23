/*
 * Protects an entity by storing its id, trusted roles, flags and group as JSON in the entity's
 * persistent data container under the plugin's "entity" key. A static map caches loaded instances
 * by entity UUID. getByEntity returns the cached instance when it wraps the same Entity object,
 * and otherwise rebuilds one from the container. Every mutator ends with save(), which rewrites
 * the whole JSON. The public constructor creates a new protection, registers it and records it on
 * the owner's data, and performDelete undoes each of those steps.
 */
package me.selsarel.chestprotect.protection;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.chestprotect.api.framework.trusted.SimpleRole;
import me.selsarel.chestprotect.api.framework.trusted.group.GroupObject;
import me.selsarel.chestprotect.api.protection.entity.EntityProtection;
import me.selsarel.chestprotect.api.protection.enums.Type;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.data.database.DatabaseBase;
import me.selsarel.chestprotect.data.protection.persistence.JsonDataType;
import me.selsarel.chestprotect.data.protection.player.OnlinePlayerData;
import me.selsarel.chestprotect.framework.Framework;
import me.selsarel.chestprotect.framework.trusted.RoleUtil;
import me.selsarel.chestprotect.framework.trusted.group.Groups;
import me.selsarel.chestprotect.framework.trusted.group.TrustGroup;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProtectedEntity extends Protection implements EntityProtection {
    /**
     * Shared persistent data type used to read and write the JsonObject in each entity's
     * container.
     */
    private static final JsonDataType jsonType = new JsonDataType();
    /**
     * Maps entity UUID to ProtectedEntity. getByEntity fills it and drops entries whose entity is
     * no longer valid, and performDelete removes the entry.
     */
    private static final Map protectedEntities = new HashMap<>();
    /**
     * Having a value under this key is what isProtectedEntity tests for.
     */
    public static final NamespacedKey entityKey = new NamespacedKey(ChestProtect.getPlugin(), "entity");
    public final Entity entity;

    public ProtectedEntity(Entity entity, OnlinePlayerData ownerData) {
        super(ownerData);

        this.entity = entity;
        initOwner(ownerData);
        // With true, register writes the JSON to the entity and registers the protection with the
        // database, after which the owner's data records it.
        register(true);
        ownerData.addEntityProtection(this);
    }

    /**
     * Used only by getByEntity when loading from stored JSON; it neither saves nor registers.
     */
    private ProtectedEntity(long id, Entity entity, UUID owner, Map trusted, @Nullable JsonArray flags, @Nullable TrustGroup group) {
        super(id, owner, trusted, flags, group, null, false, null);

        this.entity = entity;
    }

    @Nullable
    public static ProtectedEntity getById(long id) {
        // Linear scan over the cache, which only getByEntity fills, so null comes back for any id
        // not loaded that way.
        for (ProtectedEntity protectedEntity : (Collection<ProtectedEntity>) protectedEntities.values()) {
            if (protectedEntity.protectionId == id) {
                return protectedEntity;
            }
        }

        return null;
    }

    @Nullable
    public static ProtectedEntity getByEntity(@NotNull Entity entity) {
        ProtectedEntity cached = (ProtectedEntity) protectedEntities.get(entity.getUniqueId());
        // The identity check forces a re-parse when the UUID matches but the Entity object is a
        // different one.
        if (cached != null && cached.entity == entity) {
            //already loaded
            return cached;
        }

        PersistentDataContainer container = entity.getPersistentDataContainer();

        if (!container.has(entityKey, jsonType)) {
            return null;
        }

        JsonObject json = container.get(entityKey, jsonType);

        if (json == null) {
            return null;
        }

        //load from the entity's persistent data
        Map trusted = parseRoles(json.getAsJsonArray("trusted"));
        TrustGroup group = null;
        UUID owner = RoleUtil.findOwner(trusted);

        if (json.has("group")) {
            group = Groups.getById(owner, json.get("group").getAsInt());
        }

        ProtectedEntity res = new ProtectedEntity(json.get("id").getAsLong(), entity, owner, trusted, json.getAsJsonArray("flags"), group);
        // Before caching, entries whose entity is no longer valid are evicted, so the map does not
        // keep stale entities.
        protectedEntities.values().removeIf(cachedEntity -> !((ProtectedEntity) cachedEntity).entity.isValid());
        protectedEntities.put(entity.getUniqueId(), res);

        return res;
    }

    public static boolean isProtectedEntity(Entity entity) {
        PersistentDataContainer container = entity.getPersistentDataContainer();
        return container.has(entityKey, jsonType);
    }

    @Override
    public boolean canUnlock(Player player, boolean sendFeedback) {
        // Both checks must pass, and && skips the UNLOCK management check and its feedback when
        // the base check already fails.
        return super.canUnlock(player, sendFeedback) && checkManagement(player, ManagementFlag.UNLOCK, sendFeedback);
    }

    @Override
    public boolean canOpen(Player player, boolean sendFeedback) {
        // Either public flag lets anyone open the entity without the base access check.
        if (hasFlag(ProtectionFlag.PUBLIC_TAKE) || hasFlag(ProtectionFlag.PUBLIC_INSERT)) {
            return true;
        } else {
            return super.canOpen(player, sendFeedback);
        }
    }

    @Override
    public void performDelete(boolean saveToDatabase, @Nullable OnlinePlayerData executor, boolean feedback) {
        // Clears the marker and the cache entry first, then the database record, then the owner's
        // stored entry.
        entity.getPersistentDataContainer().remove(entityKey);
        protectedEntities.remove(entity.getUniqueId());

        DatabaseBase database = ChestProtect.getPlugin().getDatabase();

        database.deleteProtection(protectionId);

        OnlinePlayerData storedPlayer = database.getPlayerData(getOwner());

        if (storedPlayer != null) {
            storedPlayer.removeEntityProtection(protectionId);

            // Queues a save only when asked to and when the owner isn't already marked as needing
            // one.
            if (saveToDatabase && !storedPlayer.needsSave) {
                storedPlayer.saveToDatabase();
            }
        }

        // Feedback needs an executor, since the message and the unlock sound go to that player.
        if (feedback && executor != null) {
            executor.sendMessage("unlock.success");
            Player player = executor.getPlayer();

            Framework.getInstance().getSounds().playSound(player, player.getLocation(), "protection.sound.unlocked");
        }
    }

    @Override
    public void addFlag(@NotNull ProtectionFlag flag) {
        super.addFlag(flag);
        // Persists at once, so the entity's JSON always carries the current flags.
        save();
    }

    @Override
    public List getChildren() {
        return Collections.emptyList();
    }

    @Override
    @NotNull
    public String getDisplayName() {
        String name = getName();
        // Without a custom name the type is used, where ARMOR_STAND becomes "Armor_stand" because
        // capitalizeFully only splits on whitespace.
        return name == null ? WordUtils.capitalizeFully(entity.getType().toString()) : name;
    }

    @Override
    @Nullable
    public GroupObject getGroupObject() {
        return ChestProtect.getPlugin().getProtectables().getGroupObject(entity.getType());
    }

    @NotNull
    public Location getLocation() {
        return entity.getLocation();
    }

    @Override
    @Nullable
    public String getName() {
        // The protection's name is the entity's custom name, so setName renames the entity itself.
        return entity.getCustomName();
    }

    @Override
    public void setName(@Nullable String name) {
        entity.setCustomName(name);
    }

    @Override
    @NotNull
    public EntityType getType() {
        return entity.getType();
    }

    @Override
    public int getX() {
        // Block coordinates come from the entity's current location, so they change as the entity
        // moves.
        return entity.getLocation().getBlockX();
    }

    @Override
    public int getY() {
        return entity.getLocation().getBlockY();
    }

    @Override
    public int getZ() {
        return entity.getLocation().getBlockZ();
    }

    @Override
    public void register(boolean save) {
        // With save false, nothing is written or registered.
        if (save) {
            save();
            ChestProtect.getPlugin().getDatabase().registerProtection(this);
        }
    }

    @Override
    public CompletableFuture save() {
        // Replaces the whole stored JSON each time rather than merging.
        entity.getPersistentDataContainer().set(entityKey, jsonType, toEntityJson());
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture delete() {
        // Hands off to the inherited delete with no executor and returns an already completed
        // future.
        delete(null);
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public BlockPosition getBlockPosition() {
        return new BlockPosition(getLocation());
    }

    @Override
    public @NotNull Type type() {
        return Type.ENTITY;
    }

    @Override
    public void reload() {
        //not implemented
    }

    @Override
    protected Collection getDefaultFlags() {
        // Entities get no default flags.
        return Collections.emptyList();
    }

    @Override
    public void setOwner(UUID owner) {
        super.setOwner(owner);
        save();
    }

    @Override
    public void setRole(UUID uuid, SimpleRole role) {
        super.setRole(uuid, role);
        save();
    }

    @Override
    public boolean toggleFlag(@NotNull ProtectionFlag flag) {
        boolean success = super.toggleFlag(flag);
        save();
        return success;
    }

    @Override
    public boolean trustPlayer(UUID uuid) {
        // Saves only when trusting actually changed something.
        if (super.trustPlayer(uuid)) {
            save();
            return true;
        }

        return false;
    }

    @Override
    public void loadFlags() {
        //DO NOT LOAD
    }

    /**
     * Writes the id and trusted roles, adds "flags" only when non-empty and "group" only when a
     * group is set. getByEntity reads these same keys and passes null flags when "flags" is
     * absent.
     */
    private JsonObject toEntityJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", protectionId);
        json.add("trusted", toJson());

        if (!flags.isEmpty()) {
            JsonArray flags = new JsonArray();
            this.flags.forEach((Consumer<ProtectionFlag>) (flag) -> flags.add(flag.getId()));
            json.add("flags", flags);
        }

        TrustGroup group = getTrustGroup();

        if (group != null) {
            json.addProperty("group", group.id);
        }

        return json;
    }

    @NotNull
    @Override
    public Enum getTypeEnum() {
        // The type enum is the entity's EntityType.
        return getType();
    }
}
