/*
 * Gives access to protections across one Bukkit world, either per chunk by chunk X and Z or
 * directly per block coordinate; both lookups may return null.
 */
package me.selsarel.chestprotect.api.protection.world;

import java.util.Collection;

import me.selsarel.chestprotect.api.protection.block.BlockProtection;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProtectionWorld {

    @NotNull
    World getBukkitWorld();

    Collection getLoadedChunks();

    @Nullable
    ProtectionChunk getBlockProtectionsByChunk(int x, int z);

    @Nullable
    BlockProtection getBlockProtection(int x, int y, int z);
}
