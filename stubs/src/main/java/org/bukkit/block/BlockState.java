// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.block;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.metadata.Metadatable;

public interface BlockState extends org.bukkit.metadata.Metadatable {
    public BlockData getBlockData();
    public Location getLocation();
    public Block getBlock();
    public boolean update();
}
