package me.selsarel.chestprotect.util;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Event helper of the plug-in.
 */
public class UpdateChecker {

    /**
     * Calls the event and returns whether a listener cancelled it.
     */
    public static boolean fireEvent(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        // An event that cannot be cancelled always gives false.
        return event instanceof Cancellable && ((Cancellable) event).isCancelled();
    }
}
