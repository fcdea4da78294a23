// Stand-in for the Minecraft server API (no registry serves a server): the server console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
