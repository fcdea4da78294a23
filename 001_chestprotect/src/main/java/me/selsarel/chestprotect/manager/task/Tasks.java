package me.selsarel.chestprotect.manager.task;

import me.selsarel.chestprotect.core.task.startup.StartupTask;

/**
 * Tasks kept for the plug-in's lifetime.
 */
public class Tasks {
    /**
     * Static and mutable: null until assigned, and the same value for every reader.
     */
    public static StartupTask startup;
}
