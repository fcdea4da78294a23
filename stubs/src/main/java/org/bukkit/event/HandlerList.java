// Stand-in for the Minecraft server API (no registry serves a server): handler lists; dispatch itself is done by the stand-in plug-in manager.
package org.bukkit.event;

import org.bukkit.Bukkit;
import stub.server.StubPluginManager;

public class HandlerList {
    public static void unregisterAll(Listener listener) {
        if (Bukkit.getServer() != null) ((StubPluginManager) Bukkit.getPluginManager()).unregisterAll(listener);
    }

    /**
     * Removes the listener from every event's handlers, unlike Bukkit, where this instance method
     * removes it from this one list only.
     */
    public void unregister(Listener listener) { unregisterAll(listener); }
}
