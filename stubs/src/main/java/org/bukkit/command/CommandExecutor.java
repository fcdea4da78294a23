// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.command;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public interface CommandExecutor {
    public boolean onCommand(CommandSender a0, Command a1, String a2, String[] a3);
}
