/*
 * Player lookups: getOfflinePlayer prefers the online Player object, which is itself an
 * OfflinePlayer, and falls back to Bukkit's offline record; getPlayerInt delegates limit lookups
 * to the permission manager.
 */
package me.selsarel.chestprotect.util;

import java.util.UUID;

import javax.annotation.Nullable;

import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlayerUtil {

        @Deprecated
        public static int getPlayerInt(@Nullable Player player, @NotNull String key) {
                return PluginCore.getInstance().getPermissionManager().getLimit(player, key);
        }

        @NotNull
        public static OfflinePlayer getOfflinePlayer(UUID uuid) {
                Player player = Bukkit.getPlayer(uuid);
                return player != null ? player : Bukkit.getOfflinePlayer(uuid);
        }
}
