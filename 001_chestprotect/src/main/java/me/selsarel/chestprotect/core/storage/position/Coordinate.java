/*
 * Mutable block position in a world, used as a BlockPosition and as a value key. equals compares
 * the world and all three coordinates, but hashCode uses only the coordinates, so equal
 * coordinates always hash alike. setPosition changes the hash, so a coordinate stored in a
 * hash-based collection must be taken out before it moves and put back afterwards.
 */
package me.selsarel.chestprotect.core.storage.position;

import java.util.Collection;

import me.selsarel.chestprotect.core.api.world.BlockPosition;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public class Coordinate implements BlockPosition {
    protected final World world;
    protected int blockX;
    protected int blockY;
    protected int blockZ;

    public Coordinate(World world, int x, int y, int z) {
        this.world = world;
        this.blockX = x;
        this.blockY = y;
        this.blockZ = z;
    }

    public Coordinate(Location location) {
        this(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public void addAdjacentPositions(Collection collection) {
        // Adds 8 int arrays, the corners of the 2x2x2 cube starting here; for (5,64,5) these run
        // from x 5 to 6, y 64 to 65 and z 5 to 6.
        for (int y = this.blockY; y <= this.blockY + 1; ++y) {
            collection.add(new int[]{this.blockX, y, this.blockZ});
            collection.add(new int[]{this.blockX + 1, y, this.blockZ});
            collection.add(new int[]{this.blockX, y, this.blockZ + 1});
            collection.add(new int[]{this.blockX + 1, y, this.blockZ + 1});
        }
    }

    public boolean isAt(World world, int x, int y, int z) {
        // Compares worlds by reference, whereas equals calls World.equals.
        return this.world == world && this.blockX == x && this.blockZ == z && this.blockY == y;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Coordinate)) {
            return false;
        } else {
            Coordinate cord = (Coordinate) other;
            return cord.world.equals(this.world) && cord.blockX == this.blockX && cord.blockY == this.blockY && cord.blockZ == this.blockZ;
        }
    }

    public boolean isAt(int x, int y, int z) {
        return this.blockX == x && this.blockZ == z && this.blockY == y;
    }

    @Override
    public int getChunkX() {
        // An arithmetic shift rounds down, so negative blocks land in the right chunk: block 17
        // gives chunk 1, block -1 gives chunk -1.
        return this.blockX >> 4;
    }

    @Override
    public int getChunkZ() {
        return this.blockZ >> 4;
    }

    @Override
    public @NotNull Location toLocation() {
        return new Location(this.world, this.blockX, this.blockY, this.blockZ);
    }

    @Override
    public @NotNull World getWorld() {
        return this.world;
    }

    @Override
    public int getBlockX() {
        return this.blockX;
    }

    @Override
    public int getBlockY() {
        return this.blockY;
    }

    @Override
    public int getBlockZ() {
        return this.blockZ;
    }

    @Override
    public int hashCode() {
        // Standard 17/31 mix of the three coordinates; (0,0,0) gives 17*31*31*31 = 506447.
        int result = 17;
        result = 31 * result + this.blockX;
        result = 31 * result + this.blockY;
        result = 31 * result + this.blockZ;
        return result;
    }

    public void setPosition(int x, int y, int z) {
        this.blockX = x;
        this.blockY = y;
        this.blockZ = z;
    }

    public Location createLocation() {
        return new Location(this.world, (double) this.blockX, (double) this.blockY, (double) this.blockZ);
    }

    @Override
    public String toString() {
        return "Coordinate{world=" + this.world + ",x=" + this.blockX + ",y=" + this.blockY + ",z=" + this.blockZ + "}";
    }
}
