/*
 * Works out a numeric limit for an online player from permission nodes of the form prefix.number,
 * and formats that limit for display. getLimit first checks the player and tests for a prefix.*
 * node. It then lowercases the player's granted effective permissions, keeps only those one level
 * under the prefix through filterPermissionsByPrefix, and hands them to getLimitFromPermissions.
 * That method parses the trailing numbers and either sums them or keeps the largest, depending on
 * the general.permission-stacking config flag. The async variants look the player up by UUID and
 * return already completed futures, so the work runs on the calling thread.
 */
package me.selsarel.chestprotect.luckperms;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.internal.messages.Language;
import me.selsarel.chestprotect.util.TextUtils;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.jetbrains.annotations.NotNull;

public class PermissionLimits {
    /**
     * Equal to Integer.MAX_VALUE; a parsed or summed limit above it yields NoPermissionValue
     * instead of a number.
     */
    public static final int MAX_LIMIT = 2147483647;

    /**
     * formatLimit shows limits above this as the localized "value.unlimited" text.
     */
    public static final int DISPLAY_LIMIT = 10000;

    public CompletableFuture<?> getMetaValueAsync(UUID uuid, String key) {
        return CompletableFuture.completedFuture(null);
    }

    @Deprecated
    public int getLimitValue(@Nullable Player player, @NotNull String permission) {
        return getLimit(player, permission).getValue();
    }

    /**
     * For an offline player this logs an IllegalStateException and returns false, and getLimit
     * then answers with an OfflineNumericResponse of 0 without reading any permissions.
     */
    protected final boolean checkOnline(@NotNull Player player) {
        if (!player.isOnline()) {
            ChestProtect2.logError("Failed to retrieve permission size (limits)", new IllegalStateException("Can't retrieve permissions of player that isn't online"));
            return false;
        }

        return true;
    }

    @NotNull
    public NumericResponse getLimit(@Nullable Player player, @NotNull String permissionPrefix) {
        if (player == null) {
            return new DefaultNumericResponse(0);
        } else if (!checkOnline(player)) {
            return new OfflineNumericResponse(0);
        }

        // The trailing dot keeps a prefix like "cp.limit" from matching "cp.limitx.5".
        final String normalizedPermissionPrefix = permissionPrefix + ".";

        // This test uses the prefix as given, before lowercasing; a player holding prefix.* gets
        // NoPermissionValue and no number is parsed.
        if (player.hasPermission(normalizedPermissionPrefix + "*")) {
            return new NoPermissionValue();
        }

        permissionPrefix = TextUtils.toLower(normalizedPermissionPrefix);
        // Only permissions whose value is true are kept, so negated nodes never count toward the
        // limit; the permissions and the prefix are both lowercased, so matching ignores case.
        final Stream<String> permissions = player.getEffectivePermissions().stream()
                .filter(PermissionAttachmentInfo::getValue)
                .map(PermissionAttachmentInfo::getPermission)
                .map(TextUtils::toLower);

        // Example: prefix "cp.limit" becomes "cp.limit." with two dots, so "cp.limit.5" passes,
        // while "cp.limit.extra.5" has three dots and is dropped.
        return getLimitFromPermissions(filterPermissionsByPrefix(permissions, permissionPrefix).collect(Collectors.toList()));
    }

    @Deprecated
    @NotNull
    public CompletableFuture<Integer> getLimitValueAsync(UUID uuid, String permissionPrefix) {
        final Player player = Bukkit.getPlayer(uuid);
        return CompletableFuture.completedFuture(player == null ? 0 : getLimit(player, permissionPrefix).getValue());
    }

    @NotNull
    public CompletableFuture<NumericResponse> getLimitAsync(UUID uuid, String permissionPrefix) {
        final Player player = Bukkit.getPlayer(uuid);
        return CompletableFuture.completedFuture(player == null ? new DefaultNumericResponse(0) : getLimit(player, permissionPrefix));
    }

    public final String formatLimit(CommandSender sender, int limit) {
        // Example: 10000 prints "10000", while 10001 prints the unlimited text from the sender's
        // language.
        return limit <= DISPLAY_LIMIT ? String.valueOf(limit) : Language.get(sender).getString("value.unlimited");
    }

    public final String getLimitText(Player player, String node) {
        return formatLimit(player, getLimit(player, node).getValue());
    }

    public CompletableFuture<Collection<?>> getPermissionHolders(String permission) {
        return CompletableFuture.completedFuture(Collections.emptySet());
    }

    public CompletableFuture<Boolean> checkPermissionAsync(UUID uuid, String permission) {
        return CompletableFuture.completedFuture(false);
    }

    public boolean playerHasPermission(Player player, String permission) {
        return player.hasPermission(permission);
    }

    @NotNull
    public CompletableFuture<Boolean> hasPermissionAsync(UUID uuid, String permission) {
        Player player = Bukkit.getPlayer(uuid);
        // Bukkit.getPlayer returns null for players who are not online, so those are reported as
        // lacking the permission.
        return CompletableFuture.completedFuture(player != null && player.hasPermission(permission));
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isAvailable() {
        return false;
    }

    public CompletableFuture<Boolean> setLimitAsync(UUID owner, String permissionPrefix, long amount, long limit) {
        return CompletableFuture.completedFuture(null);
    }

    // Reads the number after the last dot of each permission; sums them when stacking is enabled, else keeps the highest.
    protected NumericResponse getLimitFromPermissions(@NotNull final Collection<? extends String> permissions) {
        // The stacking flag is read from the config on every call, so a config change applies to
        // the next lookup.
        final boolean PERMISSION_STACKING = ChestProtect2.getInstance().getPluginConfig().getBoolean("general.permission-stacking");
        long limit = 0;

        for (String permission : permissions) {
            permission = TextUtils.toLower(permission);
            // Keeps only the text after the last dot; for example, "cp.limit.25" gives "25".
            permission = permission.substring(permission.lastIndexOf(".")).substring(1);
            long value;

            try {
                value = Long.parseLong(permission);
            } catch (NumberFormatException ex) {
                try {
                    // A number too large for a long is retried as a BigInteger, and the method
                    // then returns at once and skips the remaining permissions. Text that isn't a
                    // number fails here as well and is skipped by the continue below.
                    BigInteger bigValue = new BigInteger(permission);

                    if (bigValue.compareTo(BigInteger.valueOf(MAX_LIMIT)) > 0) {
                        return new NoPermissionValue();
                    } else {
                        return new DefaultNumericResponse(bigValue.intValue());
                    }
                } catch (Throwable ignored) {
                }

                continue;
            }

            // Example: values 5 and 20 give 25 with stacking and 20 without; if nothing matched,
            // the limit stays 0.
            if (PERMISSION_STACKING) {
                limit += value;
            } else if (value > limit) {
                limit = value;
            }
        }

        // The sum is kept in a long so that a total past MAX_LIMIT is caught here instead of
        // wrapping around as an int.
        return limit > MAX_LIMIT ? new NoPermissionValue() : new DefaultNumericResponse((int) limit);
    }

    protected Stream<String> filterPermissionsByPrefix(final Stream<String> permissions, final String permissionPrefix) {
        // The prefix ends in a dot, so a kept permission must have exactly as many dots as the
        // prefix, which leaves one final segment for the number.
        final int prefixNodesCount = StringUtils.countMatches(permissionPrefix, ".");
        return permissions
                .filter(permission -> permission.startsWith(permissionPrefix) && StringUtils.countMatches(permission, ".") == prefixNodesCount);
    }
}
