/*
 * Every twelve hours, refreshes a shared set of UUIDs for offline players whose last-seen period
 * has reached the configured day count, then asks the database to delete inactive players for that
 * count. The set is public and static, so other code reads what the latest run collected. The task
 * also carries a static scheduler field that other tasks check.
 */
package me.selsarel.chestprotect.util.tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.tasks.scheduling.RepeatingTask;
import me.selsarel.chestprotect.framework.tasks.scheduling.TaskScheduler;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.framework.player.PlayerUtils;
import me.selsarel.chestprotect.protectable.Config2;
import me.selsarel.chestprotect.util.TimeFormatter;

import org.jetbrains.annotations.Nullable;

public class InactivePlayerDeleter extends RepeatingTask {
    /**
     * Cleared and refilled on each run that passes the offline-days check. It keeps the previous
     * run's contents when the setting is below 1.
     */
    public static final Set inactivePlayers = new HashSet<>();

    @Nullable
    public static TaskScheduler scheduler;

    public InactivePlayerDeleter() {
        // First run after 5000, then every twelve hours in the same units.
        super(5000, 12 * 60 * 60 * 1000L); // 12 hours
        start();
    }

    @Override
    public void run() {
        try {
            final int offlineDays = Config2.getSettings().getInt("database.inactive-player-deleter.offline-days");
            // A setting of 0 or less disables both the set refresh and the database deletion.
            if (offlineDays < 1) return;

            inactivePlayers.clear();
            // Example: with offline-days at 30, a player whose period amount in "d" is 30 is
            // included, and one at 29 is not.
            inactivePlayers.addAll(ChestProtect2.getInstance().getPlayerManager().getOfflinePlayers().stream()
                .filter(playerData -> TimeFormatter.getPeriodAmount(playerData.getLastSeen(), "d") >= offlineDays).map(PlayerUtils::getUuid).collect(Collectors.toList()));

            ChestProtect.getPlugin().getDatabase().deleteInactivePlayers(offlineDays);
        } catch (Throwable e) {
            handleError(e, "Failed to delete inactive players");
        }
    }
}
