// Stand-in for the Minecraft server API (no registry serves a server): runs a command.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
