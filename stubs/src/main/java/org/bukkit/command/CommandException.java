// Stand-in for the Minecraft server API (no registry serves a server): thrown when a command fails with an exception.
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(String msg, Throwable cause) { super(msg, cause); }
}
