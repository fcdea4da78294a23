// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.block.Block;

public interface Chunk {
    public Block getBlock(int a0, int a1, int a2);
    public World getWorld();
    public int getX();
    public int getZ();
    public boolean isLoaded();
}
