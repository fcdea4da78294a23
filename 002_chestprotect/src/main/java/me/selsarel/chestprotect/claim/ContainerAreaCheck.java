/*
 * Describes a claim region confined to a single chunk of a Lands container: a column counts only
 * when its chunk matches the stored one, and a block also needs to lie within the container's Y
 * levels.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

import me.selsarel.chestprotect.core.integration.claim.region.ClaimRegion;
import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.lands.api.land.Container;

import org.bukkit.World;

class ContainerAreaCheck extends ClaimRegion {

	final Container container;
	final int chunkX, chunkZ;
	final LandsHook hook;

	ContainerAreaCheck(LandsHook hook, RegionAccess handler, UUID nullable, ProtectionHook protectionPlugin, World world,
					   BlockPosition min, BlockPosition max, Container container, int chunkX, int chunkZ) {
		super(handler, nullable, protectionPlugin, world, min, max);
		this.hook = hook;
		this.container = container;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
	}

	@Override
	public boolean contains(World world, int x, int y, int z) {
		// Shifting right by four turns a block coordinate into its chunk coordinate, flooring
		// negatives: x = 37 gives chunk 2, and x = -1 gives chunk -1.
		return container.isInYLevel(y) && hasChunk(world, x >> 4, z >> 4);
	}

	@Override
	public boolean containsXZ(World world, int x, int z) {
		return hasChunk(world, x >> 4, z >> 4);
	}

	@Override
	public boolean hasChunk(World world, int chunkX, int chunkZ) {
		// The world argument is not compared; only the two chunk numbers must match.
		return chunkX == this.chunkX && chunkZ == this.chunkZ;
	}
}
