package me.selsarel.chestprotect.core.task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A task registered on creation and scheduled when the sync manager initializes.
 */
public abstract class ScheduledTask {
    /**
     * One static list shared by every subclass. Each construction adds to it, and nothing here
     * removes entries.
     */
    private static final List<ScheduledTask> tasks = new ArrayList<>();

    protected ScheduledTask() {
        tasks.add(this);
    }

    public static Collection<ScheduledTask> getTasks() {
        // Returns the live list, not a copy.
        return tasks;
    }

    public abstract void schedule();
}
