/*
 * Answers API calls by handing each lookup straight to the data manager given at construction.
 * Only the protection manager is built lazily, from the region registry and that same data
 * manager, and it is then kept for later calls.
 */
package me.selsarel.chestprotect.implementation.api;

import java.util.Collection;
import java.util.UUID;

import me.selsarel.chestprotect.api.ChestProtectAPI;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.ProtectionManager;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.service.protection.ProtectionManagerImpl;

import org.bukkit.block.Block;

/**
 * The API instance handed to other plug-ins, backed by the plug-in's data store.
 */
public class ChestProtectApi implements ChestProtectAPI {
    /**
     * Final and set once, so every lookup goes through the same data manager.
     */
    private final AbstractDataManager database;
    private ProtectionManager protectionManager;

    public ChestProtectApi(AbstractDataManager database) {
        this.database = database;
    }

    public AbstractDataManager getDatabase() {
        return database;
    }

    @Override
    public Collection<? extends ProtectionWorld> getProtectionWorlds() {
        return database.getWorldCaches();
    }

    @Override
    public BlockProtection getBlockProtectionByBlock(Block block) {
        // Uses the same lookup as the listeners, which treat a null result as an unprotected
        // block.
        return database.getProtectionAt(block);
    }

    @Override
    public ProtectPlayer getProtectPlayer(UUID uuid) {
        return database.getPlayerCached(uuid);
    }

    @Override
    public ProtectionManager getProtectionManager() {
        // Created on first use: the region registry is set up after the API.
        if (protectionManager == null) {
            protectionManager = new ProtectionManagerImpl(ProtectionRegistry.getInstance(), database);
        }
        // After the first call, later calls return this same instance.
        return protectionManager;
    }
}
