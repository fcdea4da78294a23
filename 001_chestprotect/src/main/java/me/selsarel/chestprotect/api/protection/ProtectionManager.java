package me.selsarel.chestprotect.api.protection;

import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.entity.EntityProtection;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;

/**
 * Creates protections for other plugins. Reached through {@link me.selsarel.chestprotect.api.ChestProtectAPI#getProtectionManager()}.
 */
public interface ProtectionManager {

    /**
     * Call this before createBlockProtection, which throws IllegalArgumentException for a material
     * that can't be protected.
     */
    boolean isProtectableBlock(@NotNull Material material);

    /**
     * Call this before createEntityProtection, which throws IllegalArgumentException for an entity
     * type that can't be protected.
     */
    boolean isProtectableEntity(@NotNull EntityType type);

    /**
     * Protects the block for the player.
     *
     * @throws IllegalArgumentException if the block isn't protectable
     * @throws IllegalStateException    if the block is already protected
     */
    @NotNull
    BlockProtection createBlockProtection(@NotNull Block block, @NotNull ProtectPlayer player);

    /**
     * Protects the entity for the player.
     *
     * @throws IllegalArgumentException if the entity isn't protectable
     * @throws IllegalStateException    if the entity is already protected
     */
    @NotNull
    EntityProtection createEntityProtection(@NotNull Entity entity, @NotNull ProtectPlayer player);
}
