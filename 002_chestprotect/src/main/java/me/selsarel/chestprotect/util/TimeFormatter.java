/*
 * Formats elapsed times for players and measures periods between timestamps. The period helpers
 * render the gap between two millisecond times with DurationFormatUtils in a given pattern and
 * parse that text back as a number, so the pattern must print a single number. formatDurationWith
 * splits a count of seconds into days, hours, minutes and seconds and fills in localized text from
 * the player's Language, either as one template or as a comma list capped by maxSegments.
 * initialize creates the shared PluginCore once and sets up logging.
 */
package me.selsarel.chestprotect.util;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.api.framework.player.PlayerData;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.plugin.core.PluginCore;
import me.selsarel.chestprotect.internal.messages.Language;
import me.selsarel.chestprotect.plugin.util.logging.LogSetup;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class TimeFormatter {

    /**
     * Set by initialize, and left null if the PluginCore constructor threw.
     */
    public static PluginCore pluginCore;

    /**
     * Example: pattern 's' with a start 90500 ms ago prints '90', which parses to 90. Milliseconds
     * are dropped by the format.
     */
    public static int getPeriodAmount(long startTime, String format) {
        double x = Double.parseDouble(DurationFormatUtils.formatPeriod(startTime, System.currentTimeMillis(), format));
        return ((Double) x).intValue();
    }

    public static int getPeriodSeconds(long startTime) {
        return getPeriodAmount(startTime, "s");
    }

    public static int getPeriodBetween(long startTime, long endTime, String format) {
        return ((Double) Double.parseDouble(DurationFormatUtils.formatPeriod(startTime, endTime, format))).intValue();
    }

    /**
     * Shorthand that shows at most two non-zero units, and the '0 seconds' text for zero.
     */
    public static String formatDuration(@Nullable PlayerData data, long duration) {
        return formatDurationWith(data, duration, 2, false);
    }

    /**
     * duration is in seconds. Each unit is the remainder left after the larger ones, so 93784 s
     * gives 1 day, 2 hours, 3 minutes and 4 seconds.
     */
    public static String formatDurationWith(@Nullable PlayerData data, long duration, int maxSegments, boolean replaceSomethingWithNow) {
        Language lang = Language.get(data);
        Duration d = Duration.of(duration, ChronoUnit.SECONDS);
        String instead;

        // The simple template always receives all four numbers, zeros included, and ignores
        // maxSegments and replaceSomethingWithNow.
        if (ChestProtect2.getInstance().getConfig().getBoolean("general.date-format.simple")) {
            instead = lang.getString("time.simple");
            instead = StringUtils.replaceEach(instead,
                    new String[]{
                            "{days}",
                            "{hours}",
                            "{minutes}",
                            "{seconds}"
                    },
                    new String[]{
                            String.valueOf(d.toDays()),
                            String.valueOf(d.toHours() - TimeUnit.DAYS.toHours(d.toDays())),
                            String.valueOf(d.toMinutes() - TimeUnit.HOURS.toMinutes(d.toHours())),
                            String.valueOf(d.getSeconds() - TimeUnit.MINUTES.toSeconds(d.toMinutes()))
                    });

            return instead;
        } else {
            String[] segments = new String[]{null, null, null, null};
            // A zero or negative maxSegments means no cap.
            if (maxSegments < 1) {
                maxSegments = Integer.MAX_VALUE;
            }

            long part = d.toDays();
            if (part > 0) {
                instead = part + " " + lang.getString("time.days");
                segments[0] = instead;
            }

            part = d.toHours() - TimeUnit.DAYS.toHours(d.toDays());
            if (part > 0) {
                instead = part + " " + lang.getString("time.hours");
                segments[1] = instead;
            }

            part = d.toMinutes() - TimeUnit.HOURS.toMinutes(d.toHours());
            if (part > 0) {
                instead = part + " " + lang.getString("time.minutes");
                segments[2] = instead;
            }

            part = d.getSeconds() - TimeUnit.MINUTES.toSeconds(d.toMinutes());
            if (part > 0) {
                instead = part + " " + lang.getString("time.seconds");
                segments[3] = instead;
            }

            // Empty units are skipped without counting toward the cap. With maxSegments 2, 1 day 0
            // hours 3 minutes 4 seconds prints the days and the minutes.
            int used = 0;
            StringBuilder b = new StringBuilder();

            for (int i = 0; i < segments.length; i++) {
                if (used >= maxSegments) {
                    break;
                }

                if (segments[i] != null) {
                    if (used > 0) {
                        b.append(", ");
                    }

                    b.append(segments[i]);
                    used++;
                }
            }

            instead = b.toString();
            // Reached when no unit is positive, for example for a duration of 0. A negative
            // duration also lands here, since all its parts are zero or below.
            if (used == 0) {
                if (replaceSomethingWithNow) {
                    instead = lang.getString("time.now");
                } else {
                    instead = "0 " + lang.getString("time.seconds");
                }
            }
        }

        return instead;
    }

    /**
     * Returns at once if pluginCore is already set. Any Throwable from building PluginCore or from
     * LogSetup is printed, not rethrown. If the constructor threw, pluginCore stays null, so a
     * later call tries again.
     */
    public static void initialize(Plugin plugin) {
        if (pluginCore != null) {
            return;
        }

        try {
            pluginCore = new PluginCore(plugin);
            LogSetup.setup(plugin.getLogger());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
