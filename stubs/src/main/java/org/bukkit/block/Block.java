// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.block;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.metadata.Metadatable;

public interface Block extends org.bukkit.metadata.Metadatable {
    public Biome getBiome();
    public BlockData getBlockData();
    public Location getLocation();
    public Block getRelative(BlockFace a0);
    public BlockState getState();
    public Material getType();
    public World getWorld();
    public int getX();
    public int getY();
    public int getZ();
    public boolean isEmpty();
    public void setBlockData(BlockData a0, boolean a1);
    public void setType(Material a0);
}
