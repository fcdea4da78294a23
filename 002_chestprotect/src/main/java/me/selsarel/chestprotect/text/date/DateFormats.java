/*
 * Keeps the time zone read from config and hands out date formatters built for each player's
 * locale. reload sets the zone that getDateFormat applies to newly created formatters. A formatter
 * already in the cache keeps the zone it was built with.
 */
package me.selsarel.chestprotect.text.date;

import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.internal.messages.Language;
import me.selsarel.chestprotect.api.framework.player.PlayerData;

import org.jetbrains.annotations.Nullable;

public class DateFormats {
    /**
     * One format per locale; each caller receives its own copy of it.
     */
    private static final Map<Locale, SimpleDateFormat> formatCache = new ConcurrentHashMap<>();
    /**
     * Both fields start from the JVM default zone, so the getters return a usable value before
     * reload runs or when config leaves the zone empty.
     */
    private static ZoneId zoneId = ZoneId.systemDefault();
    private static TimeZone timeZone = TimeZone.getTimeZone(ZoneId.systemDefault());

    public static TimeZone getTimeZone() {
        return timeZone;
    }

    public static ZoneId getZoneId() {
        return zoneId;
    }

    public static void reload() {
        try {
            String time_zone = ChestProtect2.getServices().getConfig().getString("general.date-format.time-zone");

            // An empty setting, or an id that ZoneId.of rejects, leaves zoneId at its previous
            // value. timeZone is still rebuilt from zoneId afterwards, so the two fields stay in
            // step.
            if (!time_zone.isEmpty()) {
                try {
                    zoneId = ZoneId.of(time_zone);
                } catch (DateTimeException ignored) {
                    ChestProtect2.warn("Invalid zone id: " + time_zone + " Config: general.date-format.time-zone");
                }
            }

            timeZone = TimeZone.getTimeZone(zoneId);
        } catch (Throwable e) {
            ChestProtect2.error("Error while setting date format properties. Please review your config.", e);
        }
    }

    public static SimpleDateFormat getDateFormat(@Nullable final PlayerData player, final String pattern) {
        Locale locale = Language.get(player).getLocale();
        SimpleDateFormat sdf = formatCache.get(locale);

        // Only a locale's first request builds a formatter. Later requests reuse the cached one,
        // whatever pattern they pass.
        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(pattern, locale);
            } catch (Throwable throwable) {
                ChestProtect2.warn("Invalid date format pattern in config: " + pattern);
                sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", locale);
            }

            sdf.setTimeZone(timeZone);
            formatCache.put(locale, sdf);
        }

        return (SimpleDateFormat) sdf.clone();
    }
}
