// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package com.destroystokyo.paper.event.server;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class AsyncTabCompleteEvent extends org.bukkit.event.Event implements org.bukkit.event.Cancellable {
    public void setCompletions(List<String> a0) {  }
    public String getBuffer() { return null; }
    public CommandSender getSender() { return null; }
    public boolean isCommand() { return false; }
    public void setHandled(boolean a0) {  }
    public boolean isCancelled() { return false; }
    public void setCancelled(boolean a0) {  }
}
