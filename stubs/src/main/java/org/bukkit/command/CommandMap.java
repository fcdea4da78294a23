// Stand-in for the Minecraft server API (no registry serves a server): the server's known commands.
package org.bukkit.command;

import java.util.List;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);
    Command getCommand(String name);
    boolean dispatch(CommandSender sender, String commandLine) throws CommandException;
    List<String> tabComplete(CommandSender sender, String commandLine);
}
