// Stand-in for the Minecraft server API (no registry serves a server): a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {
    int getTaskId();
    Plugin getOwner();
    boolean isSync();
    boolean isCancelled();
    void cancel();
}
