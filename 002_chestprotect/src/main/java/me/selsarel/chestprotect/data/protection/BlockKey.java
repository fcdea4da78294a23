/*
 * Identifies a block by a precomputed long key and carries its world and coordinates alongside it.
 * Equality and hashing depend only on that key, so two instances with the same long are equal even
 * when their other fields differ.
 */
package me.selsarel.chestprotect.data.protection;

import java.util.Objects;

import me.selsarel.chestprotect.cache.WorldCache;

public class BlockKey {
	public final long key;

	public final WorldCache world;
	public final int blockX, blockY, blockZ;
    private final int hashCache;

	public BlockKey(long key, WorldCache world, int x, int y, int z) {
		this.world = world;
		this.blockX = x;
		this.blockY = y;
		this.blockZ = z;
		this.key = key;
        // The hash is computed once here because every field is final.
        this.hashCache = Objects.hash(this.key);
	}

	public WorldCache getWorld() {
		return this.world;
	}

	public int getX() {
		return this.blockX;
	}

	public int getY() {
		return this.blockY;
	}

	public int getZ() {
		return this.blockZ;
	}

    @Override
    public int hashCode(){
        return this.hashCache;
    }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BlockKey)) {
			return false;
		}

		return ((BlockKey) obj).key == this.key;
	}

	/**
	 * Joins the world name and coordinates with semicolons, for example "name;10;64;-3".
	 */
	public String toSaveString() {
		return this.world.getName() + ";" + this.blockX + ";" + this.blockY + ";" + this.blockZ;
	}
}
