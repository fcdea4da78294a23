/*
 * Periodic task that prints its fixed message in red to the server console, prefixed with the
 * plugin name in brackets; timing comes from the delay and period given to PeriodicTask.
 */
package me.selsarel.chestprotect.util;

import me.selsarel.chestprotect.core.tasks.scheduling.PeriodicTask;
import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

class MessageTask extends PeriodicTask {
    final String message;

    MessageTask(long delay, long period, String message) {
        super(delay, period);
        this.message = message;
    }

    @Override
    public void run() {
        ChatColor color = ChatColor.RED;
        Bukkit.getConsoleSender().sendMessage("[" + PluginCore.getInstance().getPlugin().getName() + "] " + color + message);
    }
}
