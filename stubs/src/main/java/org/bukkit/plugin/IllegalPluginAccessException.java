// Stand-in for the Minecraft server API (no registry serves a server): thrown when a disabled plug-in uses the server.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {
    public IllegalPluginAccessException(String msg) { super(msg); }
}
