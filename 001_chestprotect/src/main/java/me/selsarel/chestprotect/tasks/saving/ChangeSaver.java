/*
 * Periodically saves objects that a subclass supplies. Each run, every 10 seconds, asks collect to
 * fill a fresh list, then saves the entries one by one. When there are more than maxSaves, the
 * list is first sorted with Saveable.compareTo and cut short. Failures of a single save or of
 * collect are logged without stopping the run. Once the plugin is disabled, the next run cancels
 * the schedule.
 */
package me.selsarel.chestprotect.tasks.saving;

import java.util.ArrayList;
import java.util.List;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.tasks.scheduling.PeriodicTask;
import me.selsarel.chestprotect.util.TimeUtil;

public abstract class ChangeSaver extends PeriodicTask {
    /**
     * Used as both the initial delay and the period, so the first run happens 10 seconds after
     * construction.
     */
    private static final int INTERVAL_MILLIS = 10000;
    private final int maxSaves;
    private final int minChanges;

    public ChangeSaver() {
        this(10, 5);
    }

    public ChangeSaver(int maxSaves, int minChanges) {
        super(INTERVAL_MILLIS, INTERVAL_MILLIS);

        this.maxSaves = maxSaves;
        this.minChanges = minChanges;
        // Scheduling in the constructor means the subclass need not call schedule. Calling it
        // again would throw, because the future is already set.
        schedule();
    }

    public abstract void collect(List<Saveable> collection);

    @Override
    public void run() {
        // Runs on the scheduler thread. When it finds the plugin disabled, shutdown cancels
        // further runs.
        if (!PluginCore.getInstance().getPlugin().isEnabled()) {
            shutdown();
            return;
        }

        try {
            List<Saveable> toSave = new ArrayList<>();

            try {
                // Entries added before collect threw are still saved below.
                collect(toSave);
            } catch (Throwable ex) {
                PluginCore.getInstance().logError("Failed to collect saveables.", ex);
            }

            if (toSave.isEmpty()) {
                return;
            }

            // Example with the defaults: 15 collected exceeds 10, so the list is sorted and the
            // loop saves indices 0 to 10, leaving four unsaved in this run.
            if (toSave.size() > maxSaves) {
                toSave.sort(Saveable::compareTo);

                // only the first maxSaves + 1 entries are saved per run
                for (int index = 0; index < toSave.size(); index++) {
                    if (index > maxSaves) {
                        break;
                    }

                    Saveable saveable = toSave.get(index);

                    try {
                        saveable.save();
                    } catch (Throwable ex) {
                        PluginCore.getInstance().logError("Failed to save change for object.", ex);
                    }
                }
            } else {
                toSave.forEach(saveable -> {
                    try {
                        saveable.save();
                    } catch (Throwable ex) {
                        PluginCore.getInstance().logError("Failed to save change for object.", ex);
                    }
                });
            }
        } catch (Throwable error) {
            logError(error, "Failed to run change saver.");
        }
    }

    /**
     * True only for dirty objects whose change time, passed to TimeUtil.periodAsInt with unit m,
     * gives at least minChanges.
     */
    protected boolean shouldSave(Saveable saveable) {
        return saveable.isDirty() && TimeUtil.periodAsInt(saveable.getChangeTime(), "m") >= minChanges;
    }
}
