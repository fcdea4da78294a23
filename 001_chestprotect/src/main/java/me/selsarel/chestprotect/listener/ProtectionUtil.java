/*
 * Static shortcuts that forward each listener lookup to the static data manager on ChestProtect,
 * so listeners need no reference of their own; isProtectedBlock and getMessageTarget are built on
 * the other lookups.
 */
package me.selsarel.chestprotect.listener;

import java.util.UUID;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Static lookups of the listeners, answered by the plug-in's data manager.
 */
public class ProtectionUtil {

    public static PlayerData getPlayerData(UUID uuid) {
        return ChestProtect.database.getPlayerCached(uuid);
    }

    public static boolean isWorldEnabled(World world) {
        return ChestProtect.database.isWorldEnabled(world);
    }

    @Nullable
    public static BlockProtectionImpl getProtection(Block block) {
        return ChestProtect.database.getProtectionAt(block);
    }

    public static boolean isProtectedBlock(Block block) {
        // A block counts as protected exactly when the data manager has a protection at it.
        return getProtection(block) != null;
    }

    @Nullable
    public static WorldCache getWorldCache(World world) {
        return ChestProtect.database.getWorldCache(world);
    }

    public static PlayerSession getMessageTarget(Player player) {
        // The cached PlayerData doubles as the session that messages are sent through.
        return getPlayerData(player.getUniqueId());
    }
}
