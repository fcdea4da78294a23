/*
 * Describes a claim region backed by a whole Lands land. A column counts when the land holds its
 * chunk, and a block counts only if it also lies in the land's default area rather than in another
 * area.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

import me.selsarel.chestprotect.core.integration.claim.region.ClaimRegion;
import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.lands.api.land.Land;

import org.bukkit.Location;
import org.bukkit.World;

class LandsAreaCheck extends ClaimRegion {

	final Land land;
	final LandsHook hook;

	LandsAreaCheck(LandsHook hook, RegionAccess handler, UUID nullable, ProtectionHook protectionPlugin, World world,
				   BlockPosition min, BlockPosition max, Land land) {
		super(handler, nullable, protectionPlugin, world, min, max);
		this.hook = hook;
		this.land = land;
	}

	@Override
	public boolean contains(World world, int x, int y, int z) {
		// The chunk test runs first, so the area lookup, which builds a Location, is skipped for
		// blocks outside the land.
		return hasChunk(world, x >> 4, z >> 4) && land.getArea(new Location(world, x, y, z)) == land.getDefaultArea();
	}

	@Override
	public boolean containsXZ(World world, int x, int z) {
		return hasChunk(world, x >> 4, z >> 4);
	}

	@Override
	public boolean hasChunk(World world, int chunkX, int chunkZ) {
		return land.hasChunk(world, chunkX, chunkZ);
	}
}
