// Stand-in for the Minecraft server API (no registry serves a server): a command owned by a plug-in.
package org.bukkit.command;

public interface PluginIdentifiableCommand {
    org.bukkit.plugin.Plugin getPlugin();
}
