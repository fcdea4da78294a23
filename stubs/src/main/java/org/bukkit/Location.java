// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.block.Block;

public class Location implements Cloneable {
    public Location subtract(double a0, double a1, double a2) { return null; }
    public Location(World a0, double a1, double a2, double a3) { }
    public Location(World a0, double a1, double a2, double a3, float a4, float a5) { }
    public Block getBlock() { return null; }
    public int getBlockX() { return 0; }
    public int getBlockY() { return 0; }
    public int getBlockZ() { return 0; }
    public double getX() { return 0; }
    public double getY() { return 0; }
    public double getZ() { return 0; }
    public float getYaw() { return 0; }
    public float getPitch() { return 0; }
    public World getWorld() { return null; }
    public boolean isChunkLoaded() { return false; }
    public void setY(double a0) {  }
    public void setYaw(float a0) {  }
    public void setPitch(float a0) {  }
    public Location add(double a0, double a1, double a2) { return null; }
    public Location clone() { return null; }
}
