/*
 * Exposes the block protections stored for one chunk, linked back to its owning protection world
 * and addressed by chunk X and Z.
 */
package me.selsarel.chestprotect.api.protection.world;

import java.util.Collection;

import me.selsarel.chestprotect.api.protection.block.BlockProtection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProtectionChunk {

    @NotNull
    ProtectionWorld getProtectionWorld();

    int getX();

    int getZ();

    @Nullable
    BlockProtection getProtection(int x, int y, int z);

    Collection getBlockProtections();
}
