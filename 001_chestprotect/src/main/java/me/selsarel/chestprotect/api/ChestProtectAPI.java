package me.selsarel.chestprotect.api;

import java.util.Collection;
import java.util.UUID;

import me.selsarel.chestprotect.api.handler.APIHandler;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.ProtectionManager;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;

import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * The API for other plugins, set when the plugin loads.
 */
public interface ChestProtectAPI {

    /**
     * Returns whatever APIHandler holds, so this is null until APIHandler.init has run. Code that
     * calls it before the plugin loads gets null rather than an error.
     */
    static ChestProtectAPI getInstance() {
        return APIHandler.getApi();
    }

    Collection<? extends ProtectionWorld> getProtectionWorlds();

    @Nullable
    BlockProtection getBlockProtectionByBlock(Block block);

    /**
     * The player's data, null while the player isn't loaded.
     */
    @Nullable
    ProtectPlayer getProtectPlayer(UUID uuid);

    ProtectionManager getProtectionManager();
}
