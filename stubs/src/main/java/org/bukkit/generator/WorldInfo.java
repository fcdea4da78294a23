// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.generator;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.World;
import org.bukkit.World.Environment;

public interface WorldInfo {
    public String getName();
    public UUID getUID();
    public World.Environment getEnvironment();
    public int getMinHeight();
    public int getMaxHeight();
}
