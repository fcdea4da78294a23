/*
 * Periodically collects the UUIDs of known players whose last-seen time is at least the configured
 * number of offline days ago into a shared static set. It then has the database purge inactive
 * players. The set is cleared and refilled on each run just before the purge, and any error is
 * logged.
 */
package me.selsarel.chestprotect.tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.PlayerInfo;
import me.selsarel.chestprotect.core.tasks.scheduling.PeriodicTask;
import me.selsarel.chestprotect.core.tasks.scheduling.TaskManager;
import me.selsarel.chestprotect.util.TimeUtil;

import org.jetbrains.annotations.Nullable;

public class InactivePlayerTask extends PeriodicTask {

    public static final Set<UUID> inactivePlayers = new HashSet<>();
    public static @Nullable TaskManager task;

    public InactivePlayerTask() {
        super(60L, 43200000L);
        schedule();
    }

    @Override
    public void run() {
        try {
            int days = PluginConfig.getInstance().getInt("database.inactive-player-deleter.offline-days");
            // Zero or a negative value turns the deleter off and leaves the set as the previous
            // run left it.
            if (days <= 0) return;

            inactivePlayers.clear();
            inactivePlayers.addAll(PluginCore.getInstance().getServerUser().getAll().stream()
                    .filter(i -> TimeUtil.periodAsInt(i.getLastSeen(), "d") >= days)
                    .map(PlayerInfo::getUuid)
                    .collect(Collectors.toList()));

            ChestProtect.getPlugin().getDatabase().purgeInactivePlayers();
        } catch (Throwable x) {
            logError(x, "Failed to delete inactive players");
        }
    }
}
