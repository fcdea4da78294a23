/*
 * Passes container, owner and name lookups straight to the shared ChestProtect.database, adding no
 * caching or checks of its own.
 */
package me.selsarel.chestprotect.core.protection.helper;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.player.data.PlayerData;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * Shortcuts into the data store for protection creation: container location, owner and names.
 */
public class ProtectionHelper {

    public Location getChestLocation(Block block) {
        return ChestProtect.database.getContainerLocation(block);
    }

    @SuppressWarnings("unchecked")
    public CompletableFuture<PlayerData> getOwnerAsync(UUID uuid) {
        // The cast only narrows the future's declared type; being unchecked, a wrong value type
        // would surface only where the PlayerData is used.
        return (CompletableFuture<PlayerData>) ChestProtect.database.getOrLoadPlayerAsync(uuid);
    }

    public String getPlayerName(UUID uuid) {
        return ChestProtect.database.getPlayerName(uuid);
    }
}
