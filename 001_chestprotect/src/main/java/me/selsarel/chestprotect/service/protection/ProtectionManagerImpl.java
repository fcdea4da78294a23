/*
 * Creates new block and entity protections for the plugin's public API after checking that the
 * target is a protectable type and not already protected. Protectability is decided by the
 * plugin's protectables registry; existing block protections are found through the data cache and
 * entity protections through EntityProtectionImpl.getOrLoad. Both creators cast the given
 * ProtectPlayer to PlayerData, so a ProtectPlayer of any other class fails with a
 * ClassCastException.
 */
package me.selsarel.chestprotect.service.protection;

import java.util.Objects;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.protection.EntityProtectionImpl;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.ProtectionManager;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.entity.EntityProtection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;

public class ProtectionManagerImpl implements ProtectionManager {

    final ProtectionRegistry registry;

    /**
     * Looked up to detect blocks that already carry a protection.
     */
    final AbstractDataManager cache;

    public ProtectionManagerImpl(final ProtectionRegistry registry, final AbstractDataManager cache) {
        this.registry = registry;
        this.cache = cache;
    }

    @Override
    public boolean isProtectableBlock(@NotNull final Material material) {
        Objects.requireNonNull(material, "Block material can't be null");
        return ChestProtect.getPlugin().getProtectables().isProtectable(material);
    }

    @Override
    public boolean isProtectableEntity(@NotNull final EntityType type) {
        Objects.requireNonNull(type, "Entity type can't be null");
        return ChestProtect.getPlugin().getProtectables().isProtectable(type);
    }

    @Override
    @NotNull
    public BlockProtection createBlockProtection(@NotNull final Block block, @NotNull final ProtectPlayer player) {
        Objects.requireNonNull(block, "Block can't be null");
        Objects.requireNonNull(player, "Player can't be null");
        // The location comes from the database's getBlockLocation rather than straight from the
        // block.
        final Location location = ChestProtect.getPlugin().getDatabase().getBlockLocation(block);
        final Material type = block.getType();

        if (!isProtectableBlock(type)) {
            throw new IllegalArgumentException("Block isn't protectable.");
        }

        // Runs after the type check, so a non-protectable block reports that first even if it is
        // also protected.
        if (this.cache.getProtectionAt(block) != null) {
            throw new IllegalStateException("Block is already protected.");
        }

        return new BlockProtectionImpl(location, (PlayerData) player, type);
    }

    @Override
    @NotNull
    public EntityProtection createEntityProtection(@NotNull final Entity entity, @NotNull final ProtectPlayer player) {
        Objects.requireNonNull(entity, "Entity can't be null");

        if (!isProtectableEntity(entity.getType())) {
            throw new IllegalArgumentException("Entity isn't protectable");
        }

        // getOrLoad may read stored data to find an existing protection, not only cached ones.
        if (EntityProtectionImpl.getOrLoad(entity) != null) {
            throw new IllegalStateException("Entity is already protected");
        }

        // The constructed protection is returned as is; this method stores nothing itself.
        return new EntityProtectionImpl(entity, (PlayerData) player);
    }

}
