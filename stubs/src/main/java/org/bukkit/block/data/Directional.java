// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.block.data;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.block.BlockFace;

public interface Directional extends org.bukkit.block.data.BlockData {
    public BlockFace getFacing();
}
