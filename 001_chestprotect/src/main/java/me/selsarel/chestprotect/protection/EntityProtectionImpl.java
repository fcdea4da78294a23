/*
 * Protections attached to entities keep their data as JSON under KEY in the entity's persistent
 * data container, and the public constructor also writes them to the database. getOrLoad rebuilds
 * a protection from that JSON and keeps it in a static cache keyed by entity UUID; the public
 * constructor does not add to that cache. Most mutators apply the inherited change and then save,
 * so the stored JSON follows trust, role, member and flag changes. unlock removes the container
 * entry, the cache entry and the database row together.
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

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.trust.TrustList;
import me.selsarel.chestprotect.core.trust.role.Role;
import me.selsarel.chestprotect.persistence.ChunkData;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.api.protection.entity.EntityProtection;
import me.selsarel.chestprotect.api.protection.enums.Type;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityProtectionImpl extends AbstractProtection implements EntityProtection {

    /**
     * Key of the JSON entry in each protected entity's persistent data container; its presence
     * alone marks an entity as protected.
     */
    public static final NamespacedKey KEY = new NamespacedKey(ChestProtect.getPlugin(), "entity");
    private static final ChunkData dataType = new ChunkData();
    /**
     * Keyed by entity UUID. Entries are removed by unlock and pruned once their entity is no longer valid.
     */
    private static final Map entityCache = new HashMap<>();
    /**
     * Name, type and coordinates are read from this entity, so they follow its current state and
     * location.
     */
    public final Entity entity;

    /**
     * Creates a new protection, writes it to the entity's container and to the database, then adds
     * it to the owner's data.
     */
    public EntityProtectionImpl(Entity entity, PlayerData player) {
        super(player.getUID());
        this.entity = entity;
        initialize();
        saveOrDelete(true);
        player.addProtection(this);
    }

    private EntityProtectionImpl(long id, Entity entity, Map flags, @Nullable JsonArray flagIds, @Nullable ProtectionGroup group) {
        super(id, flags, flagIds, group, null);
        this.entity = entity;
    }

    /**
     * Scans the cache only, so a protection not yet loaded through getOrLoad is not found.
     */
    @Nullable
    public static EntityProtectionImpl getById(long id) {
        for (EntityProtectionImpl protection : ((Collection<EntityProtectionImpl>) entityCache.values())) {
            if (protection.id == id) {
                return protection;
            }
        }

        return null;
    }

    @Nullable
    public static EntityProtectionImpl getOrLoad(@NotNull Entity entity) {
        // The cache is checked first, so repeated calls for the same entity object return the same instance.
        EntityProtectionImpl cached = (EntityProtectionImpl) entityCache.get(entity.getUniqueId());
        // The comparison is by identity, so a different entity object with the same UUID causes a
        // fresh load from its stored data.
        if (cached != null && cached.entity == entity) {
            return cached;
        }

        PersistentDataContainer dc = entity.getPersistentDataContainer();

        if (!dc.has(KEY, dataType)) {
            return null;
        }

        JsonObject json = (JsonObject) dc.get(KEY, dataType);
        // Stored data that decodes to null is treated as unprotected.
        if (json == null) return null;

        // The trusted array is read to build the flags map passed to the constructor, and the
        // group is resolved from that same data. Stored "flags" are read back too; none when absent.
        Map flags = fromJson(json.getAsJsonArray("trusted"));
        ProtectionGroup group = null;

        if (json.has("group")) {
            group = AbstractProtection.findGroup(flags, json.get("group").getAsInt());
        }

        EntityProtectionImpl protection = new EntityProtectionImpl(json.get("id").getAsLong(), entity, flags, json.getAsJsonArray("flags"), group);
        // Entries for invalid entities are pruned only here, when a protection is loaded.
        entityCache.values().removeIf(cachedProtection -> !((EntityProtectionImpl) cachedProtection).entity.isValid());
        entityCache.put(entity.getUniqueId(), protection);
        return protection;
    }

    /**
     * Only checks that the key is present, without reading or caching the data.
     */
    public static boolean isProtected(Entity entity) {
        return hasData(entity);
    }

    public static boolean hasData(Entity entity) {
        return entity.getPersistentDataContainer().has(KEY, dataType);
    }

    @Override
    public boolean canUnlock(Player player, boolean useCache) {
        return canAccess(player, ManagementFlag.UNLOCK, useCache);
    }

    @Override
    public boolean canInteract(Player player, boolean useCache) {
        // Same rule as for block protections, without the lectern case.
        if (!hasFlag(ProtectionFlag.PUBLIC_TAKE) && !hasFlag(ProtectionFlag.PUBLIC_INSERT)) {
            return super.canInteract(player, useCache);
        }

        return true;
    }

    @Override
    public void unlock(boolean delete, @Nullable PlayerData data, @Nullable Player player) {
        // The container entry, cache entry and database row are removed whether or not delete is
        // set; delete only decides whether unloaded player data gets loaded.
        entity.getPersistentDataContainer().remove(KEY);
        entityCache.remove(entity.getUniqueId());
        ChestProtect.getPlugin().getDatabase().removeEntityProtection(id);

        if (data != null) {
            data.removeProtectionById(id);

            if (delete && !data.loaded) {
                data.load();
            }
        }

        // The message and sound go to any non-null player.
        if (player != null) {
            PluginCore.getInstance().getMessages().sendMessage(player, "unlock.success");
            PluginCore.getInstance().getSounds().playSound(player, player.getLocation(), "protection.sound.unlocked");
        }
    }

    @Override
    public void addFlag(@NotNull ProtectionFlag flag) {
        // Each of these overriding mutators writes the container JSON after the change; addMember
        // and removeTrusted save only when the change succeeded.
        super.addFlag(flag);
        save();
    }

    @Override
    public List getAllowedFlags() {
        // Entities get no allowed flags and start with no default flags.
        return Collections.emptyList();
    }

    @Override
    protected Collection getDefaultFlags() {
        return Collections.emptyList();
    }

    @Override
    @NotNull
    public String getDisplayName() {
        String name = this.getName();
        // Without a custom name the entity type is shown, e.g. ARMOR_STAND becomes "Armor_stand",
        // since only whitespace splits words.
        return name == null ? WordUtils.capitalizeFully(entity.getType().toString()) : name;
    }

    @NotNull
    public Location getEntityLocation() {
        return this.entity.getLocation();
    }

    @Override
    @Nullable
    public String getName() {
        // The name is the entity's custom name, so renaming the entity renames the protection.
        return this.entity.getCustomName();
    }

    @Override
    public void setName(@Nullable String name) {
        this.entity.setCustomName(name);
    }

    @Override
    public EntityType getType() {
        return this.entity.getType();
    }

    @Override
    public int getX() {
        return this.entity.getLocation().getBlockX();
    }

    @Override
    public int getY() {
        return this.entity.getLocation().getBlockY();
    }

    @Override
    public int getZ() {
        return this.entity.getLocation().getBlockZ();
    }

    @Override
    public void saveOrDelete(boolean save) {
        // With save false nothing happens.
        if (save) {
            this.save();
            ChestProtect.getPlugin().getDatabase().saveEntityProtection(this);
        }
    }

    @Override
    public void save() {
        PersistentDataContainer dc = entity.getPersistentDataContainer();
        dc.set(KEY, dataType, toEntityJson());
    }

    @Override
    public boolean addTrusted(UUID player) {
        boolean added = super.addTrusted(player);
        save();
        return added;
    }

    @Override
    public void setRole(UUID uuid, Role role2) {
        super.setRole(uuid, role2);
        save();
    }

    @Override
    public boolean toggleFlag(@NotNull ProtectionFlag flag) {
        boolean applied = super.toggleFlag(flag);
        save();
        return applied;
    }

    @Override
    public boolean addMember(UUID uuid) {
        if (super.addMember(uuid)) {
            save();
            return true;
        }

        return false;
    }

    @Override
    public Type type() {
        return Type.ENTITY;
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean removeTrusted(UUID uuid) {
        if (super.removeTrusted(uuid)) {
            this.save();
            return true;
        }

        return false;
    }

    @Override
    protected void registerWithOwner() {
    }

    /**
     * Builds the layout that getOrLoad reads back: the id, trusted from the inherited JSON, flag
     * ids only when any flags are set, and the group id only when a group is set.
     */
    private JsonObject toEntityJson() {
        JsonObject data = new JsonObject();
        data.addProperty("id", this.id);
        data.add("trusted", super.toJson());

        if (!flags.isEmpty()) {
            JsonArray list = new JsonArray();
            flags.forEach(flag -> list.add(flag.getId()));
            data.add("flags", list);
        }

        if (parentGroup != null) {
            data.addProperty("group", parentGroup.id);
        }

        return data;
    }

    @Override
    public Enum getProtectionType() {
        return this.getType();
    }
}
