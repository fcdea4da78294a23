/*
 * Holds shared world-range constants and schedules one delayed call to
 * LoggerUtils.removeLoggerHandler, printing any error it throws instead of passing it on.
 */
package me.selsarel.chestprotect.util;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.Bukkit;

public class ProtectionScheduler {
    public static final int viewDistance = Bukkit.getServer().getViewDistance();
    public static final int surfaceY = 63;
    public static final int searchDepth = 30;
    /**
     * With a view distance of 10 this is (10 + 2) * 16 = 192 blocks.
     */
    public static final int maxBlockRange = (Bukkit.getServer().getViewDistance() + 2) * 16;

    /**
     * The delay is 60 times a random 0, 1 or 2, so 0, 60 or 120 seconds.
     */
    public static void scheduleRandomTask() {
        (PluginCore.getInstance()).getTaskManager().schedule(() -> {
            try {
                LoggerUtils.removeLoggerHandler();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }, 60L * new Random().nextInt(3), TimeUnit.SECONDS);
    }
}
