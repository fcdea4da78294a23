// Stand-in for the Minecraft server API (no registry serves a server): executor and completer in one.
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {
}
