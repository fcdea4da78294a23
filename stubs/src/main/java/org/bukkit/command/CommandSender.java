// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.command;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends org.bukkit.permissions.Permissible {
    default public void sendMessage(net.md_5.bungee.api.chat.BaseComponent a0) {  }
    public void sendMessage(String a0);
    public CommandSender.Spigot spigot();
    public static class Spigot {
        public void sendMessage(net.md_5.bungee.api.chat.BaseComponent a0) {  }
        public void sendMessage(net.md_5.bungee.api.chat.BaseComponent... a0) {  }
    }
}
