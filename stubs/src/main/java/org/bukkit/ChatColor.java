// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public enum ChatColor {
    DARK_GRAY, GRAY, GREEN, RED, RESET, YELLOW;
    static public String stripColor(String a0) { return null; }
    static public String getLastColors(String a0) { return null; }
}
