/*
 * An immutable snapshot of a world position and view direction, which toLocation rebuilds into a
 * Bukkit Location. The constructor computes a hash over world, coordinates, yaw and pitch once.
 * hashCode returns that cached value, and equals compares only the cached hashes of two
 * SavedLocation instances.
 */
package me.selsarel.chestprotect.core.player.teleport;

import org.bukkit.Location;
import org.bukkit.World;

import java.util.Objects;

public class SavedLocation {
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    private final World world;
    /**
     * Computed in each constructor after all other fields are set; every field is final, so the
     * value never changes afterwards.
     */
    private final int hash;

    public SavedLocation(Location loc) {
        this.world = loc.getWorld();
        this.x = loc.getX();
        this.y = loc.getY();
        this.z = loc.getZ();
        this.yaw = loc.getYaw();
        this.pitch = loc.getPitch();
        this.hash = computeHash();
    }

    /**
     * Locations built from plain coordinates get a fixed yaw of 90 and pitch of 0.
     */
    public SavedLocation(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = 90;
        this.pitch = 0;
        this.hash = computeHash();
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public World getWorld() {
        return this.world;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    /**
     * Each call returns a new Location, so callers such as TeleportTask can change its coordinates
     * without altering this snapshot.
     */
    public Location toLocation() {
        return new Location(this.world, this.x, this.y, this.z, this.yaw, this.pitch);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    private int computeHash() {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SavedLocation)) {
            return false;
        }

        return ((SavedLocation) object).hash == hash;
    }
}
