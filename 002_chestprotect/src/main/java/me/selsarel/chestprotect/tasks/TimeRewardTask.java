/*
 * Base repeating task that credits playtime to online players and turns accumulated playtime into
 * permission-value rewards. The constructor keeps only rewards with an interval of at least 1 and
 * stores them, with their keys, in static fields, so each new instance replaces what earlier ones
 * set. On each run, every online player with a cached player and a loaded ProtectionUser gets
 * playtime added, then the subclass's onReward is called. onReward can call rewardPlayer, which
 * grants each key's due units by a subclass command or through the permission handler.
 */
package me.selsarel.chestprotect.tasks;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.data.DataManager;
import me.selsarel.chestprotect.core.player.CachedPlayer;
import me.selsarel.chestprotect.core.player.ProtectionUser;
import me.selsarel.chestprotect.core.tasks.scheduling.RepeatingTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class TimeRewardTask extends RepeatingTask {
    private static final int UNUSED_VERSION = 1;
    public static String[] rewardKeys;
    public static Map rewards;

    public TimeRewardTask(Map<String, Long> map) {
        super(60000, 60000);
        rewards = map;

        // Drop rewards without a positive interval
        for (String key : new ArrayList<>(map.keySet())) {
            if ((Long)map.get(key) < 1) {
                map.remove(key);
            }
        }

        rewardKeys = (String[]) map.keySet().toArray(new String[0]);
    }

    @Override
    public void run() {
        try {
            DataManager cache = ChestProtect2.getInstance().getDataManager();

            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID uuid = player.getUniqueId();
                CachedPlayer user = ChestProtect2.getInstance().getPlayerCache().getCachedPlayer(uuid);
                // Online players missing from the name cache are skipped as well.
                if (user == null) continue;
                ProtectionUser protectionUser = cache.getUser(uuid);
                // An online player without a loaded user is skipped, and the pass continues with
                // everyone after them in this run.
                if (protectionUser == null) continue;
                if (!protectionUser.isLoaded()) continue;

                try {
                    // Playtime is added before onReward, so any reward check sees this run's time.
                    user.addPlaytime(user.calculatePlaytime(true));
                    onReward(user, player);
                } catch (Throwable e) {
                    handleError(e, "Failed to calculate time reward for player: " + user.toString());
                }
            }
        } catch (Throwable e) {
            handleError(e, "Failed to progress time reward task.");
        }
    }

    /**
     * For each key, available is playtime divided by the interval, for example 250 / 100 = 2. The
     * reward raises the permission value from its current level to current plus available, capped
     * at the ".max" value when that is positive. For example, current 3, available 4 and max 5
     * gives 7, clamped to 5. A current value at Integer.MAX_VALUE or at or above max only resets
     * playtime.
     */
    protected final void rewardPlayer(CachedPlayer user, @NotNull Player bp) {
        for (String key : rewardKeys) {
            long interval = this.getInterval(key);
            String path = ChestProtect2.getInstance().getPermissionPrefix() + "." + key;

            if (interval > 0) {
                long available = user.getPlaytime(key) / interval;

                if (available > 0) {
                    int permission = ChestProtect2.getInstance().getPermissionHandler().getPermissionValue(bp, path);
                    if (permission >= Integer.MAX_VALUE) {
                        user.resetPlaytime(key);
                        continue;
                    }

                    long call = permission + available;
                    int max = ChestProtect2.getInstance().getPermissionHandler().getPermissionValue(bp, path + ".max");

                    if (max > 0) {
                        if (permission >= max) {
                            user.resetPlaytime(key);
                            continue;
                        } else if (call >= max) {
                            call = max;

                            if (call <= permission) {
                                user.resetPlaytime(key);
                                continue;
                            }
                        }
                    }

                    // In command mode, the subclass command runs through the scheduler, and
                    // playtime is reset afterwards even when the command fails; the failure is
                    // only logged.
                    if (ChestProtect2.getInstance().getPermissionHandler().usesCommands()) {
                        final long finalCall = call;
                        ChestProtect2.getScheduler().runTask(() -> {
                            if (!this.runRewardCommand(bp, path, permission, finalCall)) {
                                ChestProtect2.logSevere("Permission give command for player " + bp.getName() + " failed. Please make sure you set your permission plugin commands correctly in config.");
                            }

                            user.resetPlaytime(key);
                        });
                    } else {
                        // Here playtime is reset only after the handler's future completes
                        // normally.
                        ChestProtect2.getInstance().getPermissionHandler().setPermission(bp.getUniqueId(), path, permission, call).thenRun(() -> user.resetPlaytime(key));
                    }
                }
            }
        }
    }

    protected abstract void onReward(CachedPlayer bpUser, @NotNull Player player);

    /**
     * initial receives the current permission value, total receives the new value, and the result
     * reports whether the command succeeded.
     */
    protected abstract boolean runRewardCommand(Player player, String path, long initial, long total);

    /**
     * Keys come from rewardKeys, built from the same map, so the lookup finds a value to unbox.
     */
    private long getInterval(String key) {
        return (Long) rewards.get(key);
    }
}
