/*
 * Time helpers: the period methods measure spans with DurationFormatUtils, and formatDuration
 * renders a second count as text using unit labels from the language messages, choosing a
 * placeholder template or a unit list by the config flag general.date-format.simple. init sets up
 * the shared static PlayerMessages once and hands the plugin logger to ReflectUtil.
 */
package me.selsarel.chestprotect.util;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.language.Language;
import me.selsarel.chestprotect.core.player.PlayerMessages;
import me.selsarel.chestprotect.core.util.reflect.ReflectUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.plugin.Plugin;

public class TimeUtil {

    /**
     * Shared static holder, set only by init; stays null if construction fails.
     */
    public static PlayerMessages instance;

    public static void init(Plugin plugin) {
        // Later calls are ignored once an instance exists, so init can be called repeatedly.
        if (instance != null) return;

        try {
            instance = new PlayerMessages(plugin);
            ReflectUtil.setLogger(plugin.getLogger());
        } catch (Throwable error) {
            // Failures are only printed; the plugin keeps running, and instance may still be null
            // afterwards.
            error.printStackTrace();
        }
    }

    public static int periodAsInt(long time, String format) {
        // The period from time to now is formatted with the pattern and parsed back as a number;
        // with "s" as the only field, the total elapsed seconds come out, so a time 90 seconds ago
        // gives 90.
        return Double.valueOf(Double.parseDouble(DurationFormatUtils.formatPeriod(time, System.currentTimeMillis(), format))).intValue();
    }

    public static int periodAsSeconds(long time) {
        return periodAsInt(time, "s");
    }

    public static int periodBetweenAsInt(long time, long time2, String format) {
        // Same as periodAsInt but between two given millisecond times; the cast truncates the
        // parsed value.
        return (int) Double.parseDouble(DurationFormatUtils.formatPeriod(time, time2, format));
    }

    public static String formatDefault(long seconds) {
        return formatDuration(seconds, 2, false);
    }

    public static String formatDuration(long seconds, int units, boolean showNow) {
        Language messages = PluginCore.getInstance().getDatabase();
        Duration duration = Duration.of(seconds, ChronoUnit.SECONDS);

        if (PluginCore.getInstance().getConfig().getBoolean("general.date-format.simple")) {
            // The simple template gets each unit's remainder: 90061 seconds fills 1 day, 1 hour, 1
            // minute and 1 second.
            return StringUtils.replaceEach(
                    messages.getString("time.simple"),
                    new String[]{
                            "{days}",
                            "{hours}",
                            "{minutes}",
                            "{seconds}"
                    },
                    new String[]{
                            String.valueOf(duration.toDays()),
                            String.valueOf(duration.toHours() - TimeUnit.DAYS.toHours(duration.toDays())),
                            String.valueOf(duration.toMinutes() - TimeUnit.HOURS.toMinutes(duration.toHours())),
                            String.valueOf(duration.getSeconds() - TimeUnit.MINUTES.toSeconds(duration.toMinutes()))
                    }
            );
        }

        String[] durationArray = new String[]{null, null, null, null};

        // A units value of zero or less removes the limit on how many parts are shown.
        if (units < 1) units = Integer.MAX_VALUE;

        if (duration.toDays() > 0) {
            durationArray[0] = duration.toDays() + " " + messages.getString("time.days");
        }

        long hours = duration.toHours() - TimeUnit.DAYS.toHours(duration.toDays());
        // Once a larger unit is shown every smaller one is too, even at zero, so filled entries
        // form one unbroken run and the comma check below holds.
        if (hours > 0 || durationArray[0] != null) {
            durationArray[1] = hours + " " + messages.getString("time.hours");
        }

        long minutes = duration.toMinutes() - TimeUnit.HOURS.toMinutes(duration.toHours());
        if (minutes > 0 || durationArray[1] != null) {
            durationArray[2] = minutes + " " + messages.getString("time.minutes");
        }

        long seconds2 = duration.getSeconds() - TimeUnit.MINUTES.toSeconds(duration.toMinutes());
        if (seconds2 > 0 || durationArray[2] != null) {
            durationArray[3] = seconds2 + " " + messages.getString("time.seconds");
        }

        int recent = 0;
        StringBuilder durationBuilder = new StringBuilder();

        // Parts are taken from the largest present unit down until units parts are used: 3600
        // seconds with units 2 gives "1 hours, 0 minutes" in the configured labels.
        for (int i = 0; i < durationArray.length && recent < units; i++) {
            if (durationArray[i] != null) {
                if (i != 0 && durationArray[i - 1] != null) {
                    durationBuilder.append(", ");
                }

                durationBuilder.append(durationArray[i]);
                recent++;
            }
        }

        // Zero or negative seconds leave every part empty, giving the "time.now" text when showNow
        // is set and otherwise "0" with the seconds label.
        return recent != 0 ? durationBuilder.toString() : showNow ?
                messages.getString("time.now") :
                "0 " + messages.getString("time.seconds");
    }
}
