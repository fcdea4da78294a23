// Stand-in for the Minecraft server API (no registry serves a server): completes a command's arguments.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
