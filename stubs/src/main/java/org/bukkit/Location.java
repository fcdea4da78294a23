// Stand-in for the Minecraft server API (no registry serves a server): a position in a world.
package org.bukkit;

import java.util.Objects;
import org.bukkit.block.Block;

public class Location implements Cloneable {
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    public static int locToBlock(double d) { return (int) Math.floor(d); }

    public World getWorld() { return world; }
    public void setWorld(World world) { this.world = world; }
    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }
    public Chunk getChunk() { return world.getChunkAt(getBlockX() >> 4, getBlockZ() >> 4); }
    public boolean isChunkLoaded() { return world.isChunkLoaded(getBlockX() >> 4, getBlockZ() >> 4); }
    public int getBlockX() { return locToBlock(x); }
    public int getBlockY() { return locToBlock(y); }
    public int getBlockZ() { return locToBlock(z); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }

    public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
    /**
     * Adds the other location's coordinates without comparing worlds, whereas Bukkit throws
     * IllegalArgumentException when the two worlds differ.
     */
    public Location add(Location o) { return add(o.x, o.y, o.z); }
    public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Location multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double distanceSquared(Location o) {
        if (o == null || !Objects.equals(o.world, world)) throw new IllegalArgumentException("Cannot measure distance between worlds");
        return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
    }
    public double distance(Location o) { return Math.sqrt(distanceSquared(o)); }

    @Override public Location clone() {
        try { return (Location) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    @Override public boolean equals(Object o) {
        // Coordinates and angles are compared with ==, so 0.0 equals -0.0 and NaN never matches,
        // whereas Bukkit compares their bit patterns.
        return o instanceof Location l && Objects.equals(l.world, world) && l.x == x && l.y == y && l.z == z && l.yaw == yaw && l.pitch == pitch;
    }
    @Override public int hashCode() { return Objects.hash(world, x, y, z, yaw, pitch); }
    @Override public String toString() {
        return "Location{world=" + world + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }
}
