/*
 * Default permission backend that uses only the permissions of online Bukkit players. Offline
 * lookups answer 0, false or an empty set, and the write methods do nothing. Numbered limits come
 * from permissions of the form prefix.N: a prefix.* grant means UNLIMITED, and otherwise the
 * largest N wins. LuckPermsProvider overrides the offline and write methods and reuses
 * getMaxNumericSuffix and filterByPrefix.
 */
package me.selsarel.chestprotect.integration.permission;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.TextUtil;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PermissionProvider {

    /**
     * Returned for wildcard grants and for numbers beyond the int range.
     */
    public static final int UNLIMITED = 1000000000;
    /**
     * formatLimit prints numbers up to this value and shows the configured unlimited text above
     * it, so a numeric limit of 20000 also reads as unlimited.
     */
    public static final int NUMERIC_LIMIT_CAP = 10000;

    public CompletableFuture<Void> addPermission(UUID uuid, String permission) {
        return CompletableFuture.completedFuture(null);
    }

    public int getLimit(@Nullable Player player, @NotNull String permission) {
        if (player == null) {
            return 0;
        } else {
            String namespace = permission + ".";
            // The wildcard is checked in the given case, while the numbered permissions below are
            // lowercased before matching.
            if (player.hasPermission(namespace + "*")) {
                return UNLIMITED;
            } else {
                String lower = TextUtil.toLower(namespace);
                // Only effective permissions set to true count. For "chests", chests.3 and
                // chests.10 give 10, and no match gives 0.
                Collection perms = (Collection) this.filterByPrefix(player.getEffectivePermissions().stream().filter((info) -> info.getValue()).map((info) -> TextUtil.toLower(info.getPermission())), lower).collect(Collectors.toList());
                return this.getMaxNumericSuffix(perms);
            }
        }
    }

    @NotNull
    public CompletableFuture<Integer> getLimitAsync(UUID uuid, String permission) {
        Player player = Bukkit.getPlayer(uuid);
        // An offline player always yields 0, since Bukkit holds no permissions for them.
        return CompletableFuture.completedFuture(player == null ? 0 : this.getLimit(player, permission));
    }

    public final String formatLimit(int limit) {
        // Looks up "value.unlimited" in the plugin's string store for limits above the cap.
        return limit <= NUMERIC_LIMIT_CAP ? String.valueOf(limit) : PluginCore.getInstance().getDatabase().getString("value.unlimited");
    }

    public final String getLimitText(Player player, String permissionPrefix) {
        int maxNumber = this.getLimit(player, permissionPrefix);
        return this.formatLimit(maxNumber);
    }

    public CompletableFuture<Set<UUID>> findPermissionHolders(String permission) {
        return CompletableFuture.completedFuture(Collections.emptySet());
    }

    public CompletableFuture<Boolean> checkPermissionAsync(UUID uuid, String permission) {
        return CompletableFuture.completedFuture(false);
    }

    public boolean hasPermission(Player player, String permission) {
        return player.hasPermission(permission);
    }

    @NotNull
    public CompletableFuture<Boolean> hasPermissionAsync(UUID uuid, String permission) {
        Player player = Bukkit.getPlayer(uuid);
        // Offline players get false.
        return CompletableFuture.completedFuture(player != null && player.hasPermission(permission));
    }

    public boolean requiresOnlinePlayer() {
        return true;
    }

    public boolean supportsOfflineLookup() {
        return false;
    }

    public CompletableFuture<Void> setLimit(UUID uuid, String permission, long startNumber, long limit) {
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Returns the highest number found after the last dot of the given permissions.
     */
    protected int getMaxNumericSuffix(@NotNull Collection<String> permissions) {
        // Starting at 0 means an empty collection, or one with no numeric suffix, yields 0.
        int max = 0;

        for (String perm : permissions) {
            String lower = TextUtil.toLower(perm);
            String suffix = lower.substring(lower.lastIndexOf(".")).substring(1);

            int number;
            try {
                // Negative numbers parse here but never exceed the starting 0, so "-5" leaves max
                // unchanged.
                number = Integer.parseInt(suffix);
            } catch (NumberFormatException e) {
                // numbers above the int range count as unlimited
                try {
                    // For example, "9999999999" is unlimited. Numbers below the int range and text
                    // that is not a number at all are skipped.
                    if (new BigInteger(suffix).signum() < 0) {
                        continue;
                    }

                    // Returns at once, without looking at the remaining permissions.
                    return UNLIMITED;
                } catch (Throwable ignored) {
                    continue;
                }
            }

            if (number > max) {
                max = number;
            }
        }

        return max;
    }

    protected Stream<String> filterByPrefix(Stream<String> keys, String prefix) {
        // Keeps keys that start with the prefix and have as many dots as it, so exactly one
        // segment follows. With "chests.", "chests.10" stays and "chests.extra.10" goes. The
        // startsWith test is case-sensitive, so callers lowercase both sides.
        int dots = StringUtils.countMatches(prefix, ".");
        return keys.filter((k) -> {
            return k.startsWith(prefix) && StringUtils.countMatches(k, ".") == dots;
        });
    }

}
