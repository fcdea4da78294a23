/*
 * Collects plugin helpers for update checks, debug call-stack printing, and dispatch of Bukkit
 * events with rule handling and logging. checkForUpdate feeds the plugin's resource id and version
 * into fetchLatestVersion, which fetches the published version text asynchronously and uses
 * compareVersions to decide which version to return. callEvent2 lets a matching rule from the
 * event rules cancel an ExpressionEvent before Bukkit dispatches it. It then fires the rule with
 * the outcome and writes the event's log line to the shared Events logger, which setupEventLogger
 * attaches to a rotating events.log file.
 */
package me.selsarel.chestprotect.util;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.events.ExpressionEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.jetbrains.annotations.Nullable;

public class PluginHelper {
    public static boolean enabled = true;
    /**
     * Shared between setupEventLogger, which gives it its file handler, and callEvent2, which
     * writes event log lines to it.
     */
    private static final Logger eventLogger = Logger.getLogger("Events");

    public static CompletableFuture checkForUpdate(boolean consoleFeedback) {
        return fetchLatestVersion(consoleFeedback, ChestProtect2.getChestProtect().getUpdater().getResourceId(), ChestProtect2.getChestProtect().getPlugin().getDescription().getVersion());
    }

    public static int parseFlag(String s) {
        // Only "1" yields 1; any other text, including "true", yields 0.
        return s.equalsIgnoreCase("1") ? 1 : 0;
    }

    public static int[] parseVersion(String spigotVersion) {
        // An empty array means the given version either equals the running plugin version or lacks
        // three numeric dot-separated parts. "2.10.3" gives {2, 10, 3}, and parts past the third
        // are ignored.
        if (ChestProtect2.getChestProtect().getPlugin().getDescription().getVersion().equals(spigotVersion)) {
            return new int[0];
        }

        String[] split = spigotVersion.split("\\.");

        try {
            return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])};
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
            return new int[0];
        }
    }

    public static void sendConsoleError(String error) {
        // While the plugin is enabled, the red message goes to the console through a scheduler
        // timer task with arguments 0 and 2 seconds; once disabled, it is written to the log ten
        // times in a row instead.
        if (ChestProtect2.getChestProtect().getPlugin().isEnabled()) {
            ChestProtect2.getScheduler().runTaskTimerAsynchronously(() -> {
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + error);
            }, 0L, 2L, TimeUnit.SECONDS);
        } else {
            for (int i = 0; i < 10; i++) {
                ChestProtect2.logInfo(error);
            }
        }
    }

    public static CompletableFuture fetchLatestVersion(boolean consoleFeedback, String resourceID, String version) {
        // The future's value is the newer published version when compareVersions returns 1, and
        // the current version otherwise; any failure also yields the current version without
        // logging. For 1.2.3 against a published 1.3.0, the second parts compare 3 to 2, so 1.3.0
        // is returned.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String spigotVersion = HttpStreamUtils.readText("https://api.spigotmc.org/legacy/update.php?resource=" + resourceID);

                if (compareVersions(version, spigotVersion) == 1) {
                    if (consoleFeedback) {
                        ChestProtect2.getChestProtect();
                        ChestProtect2.logInfo("There is a new version available: " + spigotVersion);
                    }

                    return spigotVersion;
                } else {
                    if (consoleFeedback) {
                        ChestProtect2.getChestProtect();
                        ChestProtect2.logInfo("You're using the latest version.");
                    }

                    return version;
                }
            } catch (Throwable throwable) {
                return version;
            }
        });
    }

    public static void printCallStack(@Nullable String title) {
        // The title becomes the enableWhen key, so output also appears when debug.print-callstack
        // lists it, and the frame count is unlimited.
        printCallStackIfDebug("Call stack:", title, Integer.MAX_VALUE);
    }

    /**
     * Not gated by debug settings. Printing starts at index 4, and the bound frames + 4 is
     * compared with the count of printed frames, so up to frames + 4 entries are logged.
     */
    public static void printStackFrames(int frames) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int framesShown = 0;

        for (int i = 4, max = frames + 4; i < stackTrace.length && framesShown < max; framesShown++, i++) {
            StackTraceElement element = stackTrace[i];
            ChestProtect2.logInfo("\tat "
                    + element.getClassName()
                    + "."
                    + element.getMethodName()
                    + "(" + element.getFileName() + ":"
                    + element.getLineNumber() + ")");
        }
    }

    public static void printCallStackIfDebug(@Nullable String header, @Nullable String enableWhen, int frames) {
        // Prints when debug mode is on and no enableWhen key is given, or when enableWhen appears
        // in the debug.print-callstack config list, which works regardless of debug mode.
        if ((ChestProtect2.isDebug() && enableWhen == null) || ChestProtect2.getChestProtect().getConfigManager().getStringList("debug.print-callstack").contains(enableWhen)) {
            if (header != null) {
                ChestProtect2.log(header);
            }

            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int framesShown = 0;

            // the first four frames are skipped
            for (int i = 4; i < stackTrace.length && framesShown < frames; framesShown++, i++) {
                StackTraceElement element = stackTrace[i];
                ChestProtect2.logInfo("\tat "
                        + element.getClassName()
                        + "."
                        + element.getMethodName()
                        + "(" + element.getFileName() + ":"
                        + element.getLineNumber() + ")");
            }
        }
    }

    public static boolean callEvent2(Event event) {
        try {
            ExpressionEvent pluginEvent = null;
            ExpressionEvent pluginEvent2 = null;
            me.selsarel.chestprotect.core.events.Event rule = null;
            Map<String, Object> variables = null;

            if (event instanceof ExpressionEvent) {
                pluginEvent = (ExpressionEvent) event;
                // Rules are looked up by the event class's simple name; without a rule,
                // pluginEvent2, rule and variables stay null and no rule logic runs below.
                rule = ChestProtect2.getChestProtect().getEventRules().getEvent(event.getClass().getSimpleName());

                if (rule != null) {
                    pluginEvent2 = pluginEvent;

                    ImmutableMap.Builder<String, Object> expressionVariables = ImmutableMap.builder();
                    pluginEvent2.addEntries(expressionVariables);
                    variables = expressionVariables.build();

                    StringBuilder builder = new StringBuilder();
                    variables.forEach((k, v) -> builder.append(k).append("=").append(v.toString()).append(", "));

                    // Pairs are joined as k=v with a trailing comma and space that the substring
                    // trims; an event with no variables logs None.
                    ChestProtect2.log("Events", "Name: " + event.getClass().getSimpleName() + " Expression variables: " + (builder.length() != 0 ? builder.substring(0, builder.length() - 2) : "None"));
                }
            }

            boolean cancelledByRule = false;
            Cancellable cancellable = event instanceof Cancellable ? (Cancellable) event : null;

            // A matching rule cancels the event before Bukkit dispatches it, so listeners see it
            // already cancelled and may still uncancel it. cancelledByRule is set even when
            // setCancelled throws IllegalStateException.
            if (pluginEvent2 != null && cancellable != null && rule.matches(pluginEvent2, null, variables)) {
                try {
                    cancellable.setCancelled(true);
                } catch (IllegalStateException exception) {
                    ChestProtect2.logWarning("[Events] Can't cancel event " + event.getEventName() + ".");
                }

                cancelledByRule = true;
            }

            // CALL EVENT
            Bukkit.getPluginManager().callEvent(event);
            boolean cancelled = false;

            // cancelled reflects the state after every listener has run. It is attributed to
            // events.yml whenever the rule matched, even if a listener also cancelled it.
            if (cancellable != null && cancellable.isCancelled()) {
                ChestProtect2.log("Events", "Event " + event.getEventName() + " has been cancelled by " + (cancelledByRule ? "events.yml" : "a 3rd party plugin") + ".");
                cancelled = true;
            }

            if (pluginEvent2 != null) {
                // The variables map is immutable, so a mutable copy carries the extra cancelled
                // and cancelled_self entries passed to rule.fire.
                Map<String, Object> map = new HashMap<>(variables);
                map.put("cancelled", cancelled);
                map.put("cancelled_self", cancelledByRule);

                rule.fire(pluginEvent2, map);
            }

            // Cancelled events, and events that are not ExpressionEvents, return here without
            // writing a log line.
            if (cancelled || pluginEvent == null) {
                return cancelled;
            }

            final ExpressionEvent pluginEvent5 = pluginEvent;

            // The log line is built and written on an async task, and a null getLogInfo result
            // writes nothing.
            ChestProtect2.getScheduler().runTaskAsynchronously(() -> {
                String x =  pluginEvent5.getLogInfo();

                if (x == null) {
                    return;
                }

                eventLogger.log(Level.INFO, x);
            });

            return false;
        } catch (Throwable throwable) {
            // Any failure is logged and reported as not cancelled.
            ChestProtect2.logError("Failed to call event: " + event.toString(), throwable);
            return false;
        }
    }

    public static void setupEventLogger() {
        try {
            // Creates the Logs directory inside the plugin data folder if needed, then events.log
            // inside it.
            String path = ChestProtect2.getChestProtect().getPlugin().getDataFolder() + File.separator + "Logs";
            new File(path).mkdirs();

            File file = new File(path + File.separator + "events.log");
            file.createNewFile();

            // Opens the file in append mode with a 1,000,000-byte limit rotating over 10 files.
            // The date pattern comes from general.date-format.general, and turning off parent
            // handlers keeps event lines from also reaching the parent loggers' handlers.
            FileHandler handler = new FileHandler(file.getAbsolutePath(), 1_000_000, 10, true);
            SimpleDateFormat format = new SimpleDateFormat(ChestProtect2.getChestProtect().getConfigManager().getString("general.date-format.general"));
            handler.setFormatter(new LogFormatter(format));

            // setup that logger
            eventLogger.addHandler(handler);
            eventLogger.setUseParentHandlers(false);
        } catch (Throwable throwable) {
            ChestProtect2.logError("Failed to set event logger file handler.", throwable);
        }
    }

    public static int compareVersions(String version1, String version2) {
        // Returns 1 when version2 is newer, -1 when it is older and 0 when equal, comparing major,
        // minor and patch in turn: 1.4.2 against 1.5.0 ties on 1, then compare(5, 4) gives 1. If
        // version1 has more dot-separated parts than version2, the result is 0 without comparing,
        // and a non-numeric part logs a warning and also gives 0.
        String[] current = version1.split("\\.");
        String[] spigot = version2.split("\\.");

        if (current.length > spigot.length) {
            return 0;
        }

        try {
            int current1 = Integer.parseInt(current[0]);
            int spigot1 = Integer.parseInt(spigot[0]);

            int current2 = Integer.parseInt(current[1]);
            int spigot2 = Integer.parseInt(spigot[1]);

            int current3 = Integer.parseInt(current[2]);
            int spigot3 = Integer.parseInt(spigot[2]);

            int i = Integer.compare(spigot1, current1);
            if (i != 0) return i;
            i = Integer.compare(spigot2, current2);
            if (i != 0) return i;
            i = Integer.compare(spigot3, current3);
            return (i == 0) ? 0 : i;
        } catch (NumberFormatException e) {
            Bukkit.getLogger().warning("Failed to compare versions " + version1 + " vs. " + version2);
            e.printStackTrace();
            return 0;
        }
    }
}
